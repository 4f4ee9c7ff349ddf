// Stands in for the freight backend's quotation actions: offers, invitations to quote, maintained prices.
package freightstub;

import static freightstub.Replies.*;

import java.util.*;

final class Quotes {
	static void register(Map<String, Action> a) {
		a.put("invitequota_add2", r -> {
			Map<String, Object> u = r.user(), g = Store.byId("goods", "GoodsInfoID", r.get("GoodsInfoID"));
			if (u == null) return fail("请先登录");
			if (g == null) return fail("货源不存在");
			Store.table("quotations").add(quote("0", g, Store.byId("cars", "CarID", r.get("CarID")), r.get("DriverID"), u.get("ID"), r.get("ExpectFare"), ""));
			return ok("报价成功");
		});
		a.put("invitequota_add", r -> {
			Map<String, Object> u = r.user(), c = Store.byId("carinfos", "CarInfoID", r.get("CarInfoID"));
			if (u == null) return fail("请先登录");
			if (c == null) return fail("车源不存在");
			for (String id : r.get("GoodsIDs").split(";")) {
				Map<String, Object> g = Store.byId("goods", "GoodsInfoID", id.trim());
				if (g == null) continue;
				Map<String, Object> q = quote("1", g, Store.byId("cars", "CarID", c.get("CarID")), null, c.get("CustomerID"), c.get("ExpectFare"), "");
				q.put("CarInfoID", c.get("CarInfoID"));
				Store.table("quotations").add(q);
			}
			return ok("邀请成功");
		});
		a.put("quotagoods_list", r -> page(r, r.user() == null ? new ArrayList<>() : Store.where("quotations", q -> "0".equals(q.get("QuotationType"))
				&& Store.same(q.get("CustomerIDGoods"), r.user().get("ID")) && (r.get("id").equals("-1") || Store.same(q.get("GoodsInfoID"), r.get("id"))))));
		a.put("quota_invite", r -> page(r, r.user() == null ? new ArrayList<>() : Store.where("quotations", q -> "1".equals(q.get("QuotationType"))
				&& Store.same(q.get("CustomerIDCar"), r.user().get("ID")) && !Boolean.TRUE.equals(q.get("Ignored")))));
		a.put("quota_invite_Ignore", r -> {
			Map<String, Object> q = Store.byId("quotations", "QuotationID", r.get("ID"));
			if (r.user() == null) return fail("请先登录");
			if (q == null) return fail("邀请不存在");
			q.put("Ignored", true);
			return ok("已忽略");
		});
		a.put("goods_cuscar_list", r -> {
			String city = r.get("city"), s = r.get("search"), gid = r.get("goodsid");
			boolean b = r.get("type").equals("2");
			List<Object> l = new ArrayList<>();
			if (r.user() != null) for (Map<String, Object> c : Store.where("cars", c -> (city.isEmpty() || city.equals("全省") || city.equals(c.get("City")))
					&& Fleet.found(c, s))) {
				Map<String, Object> o = new LinkedHashMap<>(c);
				if (b) {
					Map<String, Object> q = null;
					for (Map<String, Object> x : Store.table("quotations"))
						if (Store.same(x.get("GoodsInfoID"), gid) && Store.same(x.get("CarID"), c.get("CarID")) && "0".equals(x.get("QuotationType"))) q = x;
					o.put("Price", q == null ? "" : q.get("CarFare"));
					o.put("PriceRemark", q == null ? "" : q.get("Remark"));
					o.put("QutID", q == null ? 0 : q.get("QuotationID"));
					if (q != null) o.put("DriverID", q.get("DriverID"));
				} else {
					o.put("CarID", num(str(c.get("CarID")), 0));
					o.put("CustomerID", num(str(c.get("CustomerID")), 0));
					o.put("Status", num(str(c.get("Status")), 0));
					o.put("IsDefault", false);
					o.put("IsDelete", false);
				}
				l.add(o);
			}
			return page(r, l);
		});
		a.put("goodsprice_add", r -> {
			Map<String, Object> g = Store.byId("goods", "GoodsInfoID", r.get("GoodsID")), c = Store.byId("cars", "CarID", r.get("CarID")),
					q = Store.byId("quotations", "QuotationID", r.get("QutID"));
			if (r.user() == null) return fail("请先登录");
			if (g == null || c == null) return fail("货源或车辆不存在");
			if (q == null) Store.table("quotations").add(quote("0", g, c, r.get("DriverID"), c.get("CustomerID"), r.get("ExpectFare"), r.get("Remark")));
			else {
				q.put("CarFare", r.get("ExpectFare"));
				q.put("Remark", r.get("Remark"));
				q.put("ModifyTime", now());
			}
			return ok("保存成功");
		});
	}

	/** a quotation (type "0" offer, "1" invitation) on goods g by car c (may be null) of customer carSide */
	private static Map<String, Object> quote(String type, Map<String, Object> g, Map<String, Object> c, String driverId, Object carSide, Object fare, String remark) {
		if (c == null) c = new HashMap<>();
		Map<String, Object> d = Store.byId("drivers", "DriverID", driverId == null ? c.get("DriverID") : driverId);
		if (d == null) d = obj("DriverName", c.get("DriverName"), "Mobile", c.get("Mobile"));
		Map<String, Object> q = obj("QuotationID", Store.nextId(), "QuotationType", type, "GoodsInfoID", g.get("GoodsInfoID"), "CarInfoID", "",
				"CarID", str(c.get("CarID")), "DriverID", str(d.get("DriverID")), "CustomerIDGoods", g.get("CustomerID"), "CustomerIDCar", carSide,
				"GoodsFare", g.get("ExpectFare"), "CarFare", str(fare), "Status", "0", "StatusDes", "待确认", "Remark", remark, "ModifyTime", now(),
				"ShareCar", g.get("ShareCar"));
		for (String k : Goods.PLACE6) q.put(k + "Goods", g.get(k));
		q.put("LoadStarTime1Goods", g.get("LoadStarTime1"));
		q.put("LoadTimeType1Goods", g.get("LoadTimeType1"));
		for (String k : new String[] {"GoodsName", "GoodsBulk", "GoodsWeight"}) q.put(k, g.get(k));
		for (String k : new String[] {"CarNumberArea", "CarNumberType", "CarNumber", "Province", "City", "District"}) q.put(k, str(c.get(k)));
		for (String k : Goods.SPEC) q.put(k, str(c.get(k)));
		q.put("StatusCar", str(c.get("Status")));
		q.put("StatusCarDes", str(c.get("StatusDes")));
		q.put("DriverName", str(d.get("DriverName")));
		q.put("DriverMobile", str(d.get("Mobile")));
		q.put("DriverContact", str(d.get("Contact")));
		q.put("DriverAddress", str(d.get("Address")));
		return q;
	}
}
