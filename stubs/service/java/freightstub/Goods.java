// Stands in for the freight backend's goods and truck offers: publishing, public lists and details, my goods, favourites.
package freightstub;

import static freightstub.Replies.*;

import java.util.*;

final class Goods {
	static final String[] SPEC = {"CarType", "CarTypeDes", "CarLength", "CarLengthDes", "CarWeight", "CarSpace", "InnerLength", "InnerWidth", "InnerHeight"};

	static void register(Map<String, Action> a) {
		a.put("publishgoods", r -> {
			Map<String, Object> u = r.user();
			if (u == null) return with(fail("请先登录"), "goodsinfoid", 0);
			Map<String, Object> g = offer(r, u, "GoodsInfoID");
			for (String k : new String[] {"GoodsName", "GoodsWeight", "GoodsBulk", "Quantity", "PackingType", "Direction", "CarType", "FarePayType", "Receipt", "Type", "Company"})
				g.put(k, r.get(k));
			g.put("CarTypeDes", carTypeDes(r.get("CarType")));
			g.put("CarLength", length(r.get("CarLength")));
			g.put("CarLengthDes", lengthDes(r.get("CarLength")));
			Store.table("goods").add(g);
			return with(ok("发布成功"), "goodsinfoid", g.get("GoodsInfoID"));
		});
		a.put("publishcar", r -> {
			Map<String, Object> u = r.user(), car = Store.byId("cars", "CarID", r.get("CarID"));
			if (u == null) return with(fail("请先登录"), "carinfoid", 0);
			if (car == null || !Store.same(car.get("CustomerID"), u.get("ID"))) return with(fail("请选择车辆"), "carinfoid", 0);
			Map<String, Object> c = offer(r, u, "CarInfoID");
			c.put("CarID", car.get("CarID"));
			c.put("ShareCarDes", "1".equals(r.get("ShareCar")) ? "拼" : "整");
			c.put("Remark", r.get("Remark"));
			c.put("CarFullNumber", plate(car));
			for (String k : SPEC) c.put(k, str(car.get(k)));
			for (String k : new String[] {"Province", "City", "District", "ImageSrc", "Mobile"}) c.put(k, str(car.get(k)));
			Store.table("carinfos").add(c);
			return with(ok("发布成功"), "carinfoid", c.get("CarInfoID"));
		});
		a.put("public_goodslist", r -> list(r, "goods", 0));
		a.put("public_carslist", r -> list(r, "carinfos", 1));
		a.put("public_goodsdetail", r -> detail(r, "goods", "GoodsInfoID"));
		a.put("public_carsdetail", r -> detail(r, "carinfos", "CarInfoID"));
		a.put("goods_list", r -> {
			Map<String, Object> u = r.user();
			List<Object> l = new ArrayList<>();
			if (u != null) for (Map<String, Object> g : Store.where("goods", g -> mine(g, u))) l.add(view(g, u, 0));
			return page(r, l);
		});
		a.put("user_favorite_add", r -> {
			Map<String, Object> u = r.user();
			if (u == null) return with(fail("请先登录"), "favoriteid", "");
			Object id = favId(u, num(r.get("Type"), 0), r.get("RelatedID"));
			if (id.equals("")) {
				id = Store.nextId();
				Store.table("favorites").add(obj("FavoriteID", id, "CustomerID", u.get("ID"), "Type", num(r.get("Type"), 0), "RelatedID", r.get("RelatedID")));
			}
			return with(ok("收藏成功"), "favoriteid", id);
		});
		a.put("user_favorite_del", r -> {
			Map<String, Object> u = r.user();
			if (u == null) return fail("请先登录");
			Store.table("favorites").removeIf(f -> mine(f, u) && Store.same(f.get("Type"), num(r.get("Type"), 0)) && Store.same(f.get("RelatedID"), r.get("RelatedID")));
			return ok("已取消收藏");
		});
		a.put("user_favorite_list", r -> {
			Map<String, Object> u = r.user();
			List<Object> l = new ArrayList<>();
			if (u != null) for (Map<String, Object> f : Store.where("favorites", f -> mine(f, u))) {
				boolean car = Store.same(f.get("Type"), 1);
				Map<String, Object> i = Store.byId(car ? "carinfos" : "goods", car ? "CarInfoID" : "GoodsInfoID", f.get("RelatedID"));
				if (i == null) continue;
				Map<String, Object> o = obj("FavoriteID", f.get("FavoriteID"), "Type", f.get("Type"), "RelatedID", f.get("RelatedID"));
				for (String k : PLACE6) o.put(k, i.get(k));
				o.put("LoadStarTime1", i.get("LoadStarTime1"));
				o.put("LoadTimeType1Des", i.get("LoadTimeType1Desc"));
				o.put("InfoNameDes", i.get(car ? "CarTypeDes" : "GoodsName"));
				o.put("InfoWeight", i.get(car ? "CarWeight" : "GoodsWeight"));
				o.put("InfoLengthDes", i.get("CarLengthDes"));
				Map<String, Object> owner = owner(i);
				o.put("CompanyName", str(owner.get("CompanyName")));
				o.put("CustomerName", str(owner.get("CustomerName")));
				l.add(o);
			}
			return page(r, l);
		});
	}

	static final String[] PLACE6 = {"OriginProvince", "OriginCity", "OriginDistrict", "DestinationProvince", "DestinationCity", "DestinationDistrict"};

	static String plate(Map<String, Object> car) {
		return str(car.get("CarNumberArea")) + str(car.get("CarNumberType")) + str(car.get("CarNumber"));
	}

	static boolean mine(Map<String, Object> row, Map<String, Object> u) { return Store.same(row.get("CustomerID"), u.get("ID")); }

	/** the fields goods and truck offers share */
	private static Map<String, Object> offer(Req r, Map<String, Object> u, String idKey) {
		Map<String, Object> o = obj(idKey, Store.nextId(), "CustomerID", u.get("ID"));
		putPlace(o, "Origin", r.get("Origin"));
		putPlace(o, "Destination", r.get("Destination"));
		o.put("LoadStarTime1", day(r.get("LoadStartTime")));
		o.put("LoadTimeType1", r.get("LoadTimeType"));
		o.put("LoadTimeType1Desc", timeType(r.get("LoadTimeType")));
		o.put("ShareCar", r.get("ShareCar"));
		o.put("ExpectFare", r.get("ExpectFare"));
		o.put("Status", "0");
		o.put("StatusDes", "发布中");
		o.put("CreateTime", now());
		o.put("Mobile", u.get("Mobile"));
		return o;
	}

	private static Map<String, Object> owner(Map<String, Object> row) {
		Map<String, Object> o = Store.byId("users", "ID", row.get("CustomerID"));
		return o == null ? new HashMap<>() : o;
	}

	/** a reply copy of a goods (type 0) or truck (1) row for the viewer u (may be null) */
	private static Map<String, Object> view(Map<String, Object> row, Map<String, Object> u, int type) {
		Map<String, Object> o = new LinkedHashMap<>(row), owner = owner(row);
		o.put("CustomerName", str(owner.get("CustomerName")));
		o.put("CompanyName", str(owner.get("CompanyName")));
		o.put("FavID", u == null ? "" : favId(u, type, row.get(type == 0 ? "GoodsInfoID" : "CarInfoID")));
		return o;
	}

	private static Object favId(Map<String, Object> u, int type, Object related) {
		for (Map<String, Object> f : Store.table("favorites"))
			if (mine(f, u) && Store.same(f.get("Type"), type) && Store.same(f.get("RelatedID"), related)) return f.get("FavoriteID");
		return "";
	}

	private static Object detail(Req r, String table, String idKey) {
		Map<String, Object> row = Store.byId(table, idKey, r.get("id"));
		return obj("list", row == null ? new ArrayList<>() : Collections.singletonList(view(row, null, 0)));
	}

	private static Object list(Req r, String table, int type) {
		String[] s = Req.dec(r.get("search")).split("/", -1);
		Map<String, Object> u = r.user();
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> i : Store.where(table, i -> "0".equals(i.get("Status")))) if (s.length < 8 || match(i, s, type)) l.add(view(i, u, type));
		return page(r, l);
	}

	private static boolean match(Map<String, Object> i, String[] s, int type) {
		String len = length(s[1]), day = str(i.get("LoadStarTime1")).replace('/', '-'), lx = s[7];
		if (!s[1].equals("0") && !len.equals(i.get("CarLength")) && !(type == 0 && "-1".equals(i.get("CarLength")))) return false;
		if (!in(s[3], i, "Origin") || !in(s[4], i, "Destination")) return false;
		if (!s[5].equals("0") && s[5].length() >= 10 && (day.compareTo(s[5].substring(0, 10)) < 0 || day.compareTo(s[6].substring(0, 10)) > 0)) return false;
		return lx.isEmpty() || lx.equals("-1") || lx.equals(owner(i).get("CustomerType"));
	}

	private static boolean in(String want, Map<String, Object> i, String prefix) {
		if (want.equals("0")) return true;
		String[] p = place(want), k = {"Province", "City", "District"};
		for (int n = 0; n < 3; n++)
			if (!p[n].isEmpty() && !p[n].equals("全国") && !p[n].equals(i.get(prefix + k[n])) && !"全国".equals(i.get(prefix + "Province"))) return false;
		return true;
	}
}
