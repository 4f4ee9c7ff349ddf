// Stands in for the freight backend's vehicle location actions (tracking settings, fixes, maps).
package freightstub;

import static freightstub.Fleet.*;
import static freightstub.Replies.*;
import static freightstub.Store.same;

import java.util.*;

final class Tracking {
	static final String T = "locatesettings", P = "locatepoints";

	/** the user's current setting, or null */
	static Map<String, Object> mine(Map<String, Object> u) {
		List<Map<String, Object>> l = rows(T, "CustomerID", u.get("ID"));
		return l.isEmpty() ? null : l.get(0);
	}

	static boolean mayApprove(Map<String, Object> u, Map<String, Object> x) {
		return Boolean.TRUE.equals(u.get("IsCusAdmin")) || same(x.get("CarOwner"), u.get("ID"));
	}

	/** latest point of each setting accepted by f, as loc_data */
	static Map<String, Object> latest(java.util.function.BiPredicate<Map<String, Object>, Map<String, Object>> f) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> x : Store.table(T)) {
			List<Map<String, Object>> p = rows(P, "SettingID", x.get("ID"));
			if (!p.isEmpty() && f.test(x, p.get(0)))
				l.add(obj("Latitude", p.get(0).get("Latitude"), "Longitude", p.get(0).get("Longitude"), "CarFullNumber", x.get("CarFullNumber"), "DriverName", x.get("DriverName"),
						"DriverMobile", x.get("DriverMobile"), "Address", p.get(0).get("Address"), "CompanyName", x.get("CompanyName")));
		}
		return obj("count", l.size(), "list", l);
	}

	static double km(double a, double b, double c, double d) {
		double p = Math.PI / 180, h = Math.pow(Math.sin((c - a) * p / 2), 2) + Math.cos(a * p) * Math.cos(c * p) * Math.pow(Math.sin((d - b) * p / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	static void register(Map<String, Action> a) {
		a.put("locateset_default", r -> {
			Map<String, Object> x = r.user() == null ? null : mine(r.user());
			if (x == null) return obj("ID", -1, "Status", -1);
			Map<String, Object> o = obj();
			for (String k : new String[] {"ID", "Status", "DriverID", "DriverName", "CarID", "CarFullNumber", "IsPublic", "CompanyName", "Remark"}) o.put(k, x.get(k));
			return o;
		});
		a.put("locateset_add", s((r, u) -> {
			String st = r.get("Status");
			Map<String, Object> x = own(T, "ID", r.get("ID"), u);
			if (st.equals("3") || st.equals("2")) {
				if (x == null || !same(x.get("Status"), st.equals("3") ? 2 : 3)) return fail("当前状态不能操作");
				x.put("Status", num(st, 0));
				return ok(st.equals("3") ? "已停止定位" : "已开启定位");
			}
			Map<String, Object> c = Store.byId("cars", "CarID", r.get("CarID")), d = Store.byId("drivers", "DriverID", r.get("DriverID"));
			if (c == null || d == null) return fail("请选择车辆和司机");
			if (st.equals("0") && r.get("ID").equals("-1")) Store.table(T).add(x = obj("ID", Store.nextId(), "CustomerID", u.get("ID"), "Remark", "", "CreateTime", now()));
			else if (x == null || !st.equals("4")) return fail("定位设置不存在");
			x.putAll(obj("Status", 0, "CarID", c.get("CarID"), "CarOwner", c.get("CustomerID"), "CarFullNumber", Goods.plate(c),
					"DriverID", d.get("DriverID"), "DriverName", d.get("DriverName"), "DriverMobile", d.get("Mobile"), "IsPublic", r.get("IsPublic").equals("1"), "CompanyName", r.get("CompanyName")));
			return ok("提交成功，请等待审核");
		}));
		a.put("locateset_apply", m((r, u) -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> x : Store.table(T))
				if (same(x.get("Status"), 0) && mayApprove(u, x))
					l.add(obj("ID", "" + x.get("ID"), "CarFullNumber", x.get("CarFullNumber"), "DriverName", x.get("DriverName"), "DriverMobile", x.get("DriverMobile"), "CreateTime", x.get("CreateTime")));
			return obj("count", l.size(), "list", l);
		}));
		a.put("locateset_applyset", s((r, u) -> {
			int n = 0;
			for (String id : r.get("IDs").split(";")) {
				Map<String, Object> x = Store.byId(T, "ID", id);
				if (x != null && same(x.get("Status"), 0) && mayApprove(u, x)) {
					x.put("Status", r.get("Type").equals("1") ? 2 : 1);
					n++;
				}
			}
			return n > 0 ? ok("操作成功") : fail("没有可审核的申请");
		}));
		a.put("locateinfo_add", s((r, u) -> {
			Map<String, Object> x = mine(u);
			if (x == null || !same(x.get("Status"), 2)) return fail("请先设置需要跟踪的车辆和司机信息！");
			double la, lo;
			try {
				la = Double.parseDouble(r.get("latitude"));
				lo = Double.parseDouble(r.get("longitude"));
			} catch (NumberFormatException e) {
				return fail("定位失败");
			}
			String ad = r.get("addrStr").equals("null") ? "" : r.get("addrStr");
			Store.table(P).add(obj("ID", Store.nextId(), "SettingID", x.get("ID"), "Latitude", la, "Longitude", lo, "Address", ad, "Time", System.currentTimeMillis(), "CreateTime", now()));
			return ok("上传成功");
		}));
		a.put("locate_list", m((r, u) -> {
			String t = r.get("type"), co = str(u.get("CompanyName")).isEmpty() && mine(u) != null ? str(mine(u).get("CompanyName")) : str(u.get("CompanyName"));
			double la = Double.parseDouble(t.equals("1") ? r.get("latitude") : "0"), lo = Double.parseDouble(t.equals("1") ? r.get("longitude") : "0");
			return latest((x, p) -> t.equals("1") ? same(x.get("Status"), 2) && (Boolean.TRUE.equals(x.get("IsPublic")) || same(x.get("CustomerID"), u.get("ID")))
					&& km(la, lo, (Double) p.get("Latitude"), (Double) p.get("Longitude")) * 1000 <= num(r.get("limit"), 5000)
					: t.equals("3") ? !co.isEmpty() && co.equals(x.get("CompanyName")) : t.equals("2") && same(x.get("DriverMobile"), r.get("mobile")));
		}));
		a.put("locatetrack_list", m((r, u) -> {
			List<Object> l = new ArrayList<>();
			long from = System.currentTimeMillis() - num(r.get("TrackTime"), 0) * 3600000L;
			String c = r.get("CustomerInfo");
			for (Map<String, Object> p : Store.table(P)) {
				Map<String, Object> x = Store.byId(T, "ID", p.get("SettingID"));
				if (x != null && (same(x.get("DriverMobile"), c) || same(x.get("CarFullNumber"), c)) && (Long) p.get("Time") >= from)
					l.add(obj("Latitude", p.get("Latitude"), "Longitude", p.get("Longitude")));
			}
			return obj("count", l.size(), "list", l);
		}));
	}
}
