// Stands in for the freight backend's fleet actions: cars, main lines, regular lines, drivers, receivers.
package freightstub;

import static freightstub.Replies.*;
import static freightstub.Store.same;

import java.util.*;

final class Fleet {
	interface U { Object run(Req r, Map<String, Object> u) throws Exception; }

	static final String NL = "请先登录";
	static final String[] CAR = {"CarNumberArea", "CarNumberType", "CarNumber", "CarType", "CarLength", "CarWeight", "DriverName", "DriverMobile", "Province", "City", "District", "DriverCard", "ImageSrc"};

	// not-logged-in shapes: status style, list, msg-means-error
	static Action s(U f) { return r -> r.user() == null ? fail(NL) : f.run(r, r.user()); }

	static Action l(U f) { return r -> r.user() == null ? obj("count", 0, "list", new ArrayList<>()) : f.run(r, r.user()); }

	static Action m(U f) { return r -> r.user() == null ? obj("msg", NL) : f.run(r, r.user()); }

	/** rows of table t whose key k equals v, newest first */
	static List<Map<String, Object>> rows(String t, String k, Object v) { return Store.where(t, x -> same(x.get(k), v)); }

	static Map<String, Object> own(String t, String k, Object id, Map<String, Object> u) {
		Map<String, Object> x = Store.byId(t, k, id);
		return x != null && Goods.mine(x, u) ? x : null;
	}

	/** whether the car's plate, driver name or mobile contains s */
	static boolean found(Map<String, Object> c, String s) { return (Goods.plate(c) + "\n" + c.get("DriverName") + "\n" + c.get("Mobile")).contains(s); }

	/** exactly one default among l */
	static void def(List<Map<String, Object>> l, String k, Object id) {
		for (Map<String, Object> x : l) {
			x.put("IsDefault", same(x.get(k), id));
			x.put("IsDefaultDes", same(x.get(k), id) ? "是" : "否");
		}
	}

	/** copies the car's default regular line into its row (Place6, Fare, HasTax) */
	static void sync(Object carId) {
		Map<String, Object> c = Store.byId("cars", "CarID", carId), d = null;
		if (c == null) return;
		for (Map<String, Object> x : rows("regularlines", "CarID", carId)) if (Boolean.TRUE.equals(x.get("IsDefault"))) d = x;
		for (String k : Goods.PLACE6) c.put(k, d == null ? "" : d.get(k));
		c.put("Fare", d == null ? "" : d.get("Fare"));
		c.put("HasTax", d != null && Boolean.TRUE.equals(d.get("HasTax")));
	}

	static void car(Map<String, Object> c, Req r, boolean all) {
		for (String k : CAR) if (all || r.has(k)) c.put(k.equals("DriverMobile") ? "Mobile" : k, r.get(k));
		c.put("CarLength", length(str(c.get("CarLength"))));
		c.put("CarLengthDes", lengthDes(str(c.get("CarLength"))));
		c.put("CarTypeDes", carTypeDes(str(c.get("CarType"))));
	}

	/** driver or receiver: t table, k id key, n name key */
	static Action person(String t, String k, String n) {
		return s((r, u) -> {
			boolean d = rows(t, "CustomerID", u.get("ID")).isEmpty();
			Store.table(t).add(obj(k, Store.nextId(), n, r.get("DriverName"), "Mobile", r.get("Mobile"), "Contact", r.get("Contact"),
					"Address", r.get("Address"), "IsDefault", d, "IsDefaultDes", d ? "是" : "否", "CustomerID", u.get("ID")));
			return ok("添加成功");
		});
	}

	/** delete a row; g = the key grouping rows that share one default */
	static Action del(String t, String k, String g) {
		return s((r, u) -> {
			Map<String, Object> x = own(t, k, r.get("ID"), u);
			if (x == null) return fail("记录不存在");
			Store.table(t).remove(x);
			List<Map<String, Object>> l = rows(t, g, x.get(g));
			if (Boolean.TRUE.equals(x.get("IsDefault")) && !l.isEmpty()) def(l, k, l.get(l.size() - 1).get(k));
			sync(x.get("CarID"));
			return ok("删除成功");
		});
	}

	static Action dft(String t, String k, String g) {
		return s((r, u) -> {
			Map<String, Object> x = own(t, k, r.get("ID"), u);
			if (x == null) return fail("记录不存在");
			def(rows(t, g, x.get(g)), k, x.get(k));
			sync(x.get("CarID"));
			return ok("设置成功");
		});
	}

	static void register(Map<String, Action> a) {
		a.put("car_add", r -> {
			if (r.user() == null) return obj("status", "0", "msg", NL, "carid", "");
			Map<String, Object> c = obj("CarID", Store.nextId(), "CustomerID", r.user().get("ID"), "CarSpace", "", "InnerLength", "", "InnerWidth", "",
					"InnerHeight", "", "DriverID", "", "Remark", "", "Status", 0, "StatusDes", "正常", "CreateTime", now(), "Price", "", "PriceRemark", "", "QutID", 0);
			car(c, r, true);
			Store.table("cars").add(c);
			sync(c.get("CarID"));
			return obj("status", "1", "msg", "添加成功", "carid", c.get("CarID"));
		});
		a.put("car_edit", s((r, u) -> {
			Map<String, Object> c = own("cars", "CarID", r.get("ID"), u);
			if (c == null) return fail("车辆不存在");
			car(c, r, false);
			return ok("修改成功");
		}));
		a.put("car_del", s((r, u) -> {
			Map<String, Object> c = own("cars", "CarID", r.get("ID"), u);
			if (c == null) return fail("车辆不存在");
			Store.table("cars").remove(c);
			Store.table("regularlines").removeIf(x -> same(x.get("CarID"), c.get("CarID")));
			return ok("删除成功");
		}));
		a.put("carmanage_list", l((r, u) -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : rows("cars", "CustomerID", u.get("ID")))
				if (found(c, r.get("search"))) l.add(c);
			return page(r, l);
		}));

		a.put("user_mainline_list", l((r, u) -> page(r, rows("mainlines", "CustomerID", u.get("ID")))));
		a.put("user_mainline_edit", s((r, u) -> {
			Map<String, Object> x = own("mainlines", "MainLineID", r.get("ID"), u);
			if ("0".equals(r.get("ID"))) Store.table("mainlines").add(x = obj("MainLineID", Store.nextId(), "CustomerID", u.get("ID")));
			if (x == null) return fail("线路不存在");
			putPlace(x, "Origin", r.get("Origin"));
			putPlace(x, "Destination", r.get("Destination"));
			return ok("保存成功");
		}));
		a.put("user_mainline_del", del("mainlines", "MainLineID", "CustomerID"));

		a.put("user_regularline_list", l((r, u) -> page(r, rows("regularlines", "CarID", r.get("CarID")))));
		a.put("user_regularline_edit", s((r, u) -> {
			Map<String, Object> c = own("cars", "CarID", r.get("CarID"), u), x = own("regularlines", "RegularLineID", r.get("ID"), u);
			if (c == null) return fail("车辆不存在");
			if ("0".equals(r.get("ID"))) Store.table("regularlines").add(x = obj("RegularLineID", Store.nextId(), "CarID", c.get("CarID"),
					"IsDefault", rows("regularlines", "CarID", c.get("CarID")).isEmpty(), "CustomerID", u.get("ID")));
			if (x == null) return fail("线路不存在");
			putPlace(x, "Origin", r.get("Origin"));
			putPlace(x, "Destination", r.get("Destination"));
			x.put("Fare", r.get("Fare"));
			x.put("HasTax", "1".equals(r.get("HasTax")));
			sync(c.get("CarID"));
			return ok("保存成功");
		}));
		a.put("user_regularline_del", del("regularlines", "RegularLineID", "CarID"));
		a.put("user_regularline_default", dft("regularlines", "RegularLineID", "CarID"));

		a.put("driver_list_page", l((r, u) -> page(r, rows("drivers", "CustomerID", u.get("ID")))));
		a.put("cusdriver_add", person("drivers", "DriverID", "DriverName"));
		a.put("cusdriver_del", del("drivers", "DriverID", "CustomerID"));
		a.put("cusdriver_default", dft("drivers", "DriverID", "CustomerID"));

		a.put("receiver_list_page", l((r, u) -> page(r, rows("receivers", "CustomerID", u.get("ID")))));
		a.put("receiver_add", person("receivers", "ReceiverID", "ReceiverName"));
		a.put("receiver_del", del("receivers", "ReceiverID", "CustomerID"));
		a.put("receiver_default", dft("receivers", "ReceiverID", "CustomerID"));
	}
}
