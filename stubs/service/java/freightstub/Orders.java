// Stands in for the freight backend's order and comment actions.
package freightstub;

import static freightstub.Fleet.*;
import static freightstub.Replies.*;
import static freightstub.Store.same;

import java.util.*;

final class Orders {
	static boolean carSide(Map<String, Object> o, Map<String, Object> u) { return same(o.get("CustomerIDCar"), u.get("ID")); }

	static boolean party(Map<String, Object> o, Map<String, Object> u) { return same(o.get("CustomerIDGoods"), u.get("ID")) || carSide(o, u); }

	static boolean toReview(Map<String, Object> o, Map<String, Object> u) {
		return "2".equals(o.get("Status")) && !Boolean.TRUE.equals(o.get(carSide(o, u) ? "RevCar" : "RevGoods"));
	}

	static Map<String, Object> order(Req r, Map<String, Object> u) {
		Map<String, Object> o = Store.byId("orders", "OrderInfoID", r.get("o"));
		return o != null && party(o, u) ? o : null;
	}

	/** the order as the viewer u sees it */
	static Map<String, Object> view(Map<String, Object> o, Map<String, Object> u) {
		Map<String, Object> x = new LinkedHashMap<>(o);
		String s = str(o.get("Status")), id = str(o.get("OrderInfoID")), ct = carSide(o, u) ? "0" : "1", a = "A;通知;" + id + "," + s;
		x.put("CustomerType", ct);
		x.put("StatusName", s.matches("0|11") ? "待提货" : s.matches("1|12") ? "运输中" : s.equals("2") ? (toReview(o, u) ? "待评价" : "已评价") : s.equals("3") ? "已完成" : "交易失败");
		x.put("NextStatus", s.matches("[012]") ? "" + (num(s, 0) + 1) : "");
		x.put("ButtonStr", s.equals("0") ? (ct.equals("0") ? "B;确认提货;" + id + ",0,1|" : "") + a : s.equals("1") ? (ct.equals("0") ? "B;确认送达;" + id + ",1,2|" : "") + a
				: toReview(o, u) ? "C;评价;" + id + "," + ct : "");
		return x;
	}

	static void register(Map<String, Action> a) {
		a.put("order_add", s((r, u) -> {
			Map<String, Object> g = Store.byId("goods", "GoodsInfoID", r.get("GoodsInfoID")), q = Store.byId("quotations", "QuotationID", r.get("QuotationID")),
					v = own("receivers", "ReceiverID", r.get("ReceiverID"), u);
			if (g == null || q == null || !same(q.get("GoodsInfoID"), g.get("GoodsInfoID"))) return fail("报价不存在");
			if (v == null) return fail("请选择收货人");
			Map<String, Object> c = Store.byId("users", "ID", q.get("CustomerIDCar"));
			int id = Store.nextId();
			Map<String, Object> o = obj("OrderInfoID", id, "OrderRealID", now().replaceAll("\\D", "") + id, "GoodsInfoID", g.get("GoodsInfoID"), "QuotationID", q.get("QuotationID"),
					"CarID", str(q.get("CarID")), "DriverID", str(q.get("DriverID")), "ReceiverID", v.get("ReceiverID"), "CustomerIDGoods", u.get("ID"),
					"CustomerIDCar", q.get("CustomerIDCar"), "Status", "0", "FinalFare", str(q.get("CarFare")), "CreateTime", now(), "Remark", "",
					"GoodsCusName", u.get("CustomerName"), "GoodsMobile", u.get("Mobile"), "OriginContact", u.get("CustomerName"), "OriginContactMobile", u.get("Mobile"),
					"ReceiverName", v.get("ReceiverName"), "ReceiverMobile", v.get("Mobile"), "ReceiverAddress", v.get("Address"),
					"CarCusName", c == null ? "" : c.get("CustomerName"), "CarMobile", c == null ? "" : c.get("Mobile"), "DriverName", str(q.get("DriverName")),
					"DriverMobile", str(q.get("DriverMobile")), "CarFullNumber", Goods.plate(q), "CarTypeDes", str(q.get("CarTypeDes")), "CarLengthDes", str(q.get("CarLengthDes")));
			for (String k : new String[] {"ShareCar", "GoodsName", "GoodsBulk", "GoodsWeight", "Direction", "LoadStarTime1", "LoadTimeType1"}) o.put(k, str(g.get(k)));
			for (String k : Goods.PLACE6) o.put(k, str(g.get(k)));
			Store.table("orders").add(o);
			q.put("Status", "1");
			q.put("StatusDes", "已下单");
			g.put("Status", "1");
			g.put("StatusDes", "已成交");
			return ok("下单成功");
		}));
		a.put("order_list", l((r, u) -> {
			String t = r.get("type");
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> o : Store.where("orders", o -> party(o, u))) {
				boolean p = "0".equals(o.get("Status")), w = toReview(o, u);
				if (t.equals("4") ? p : t.equals("6") ? w : !t.equals("3") || !p && !w) l.add(view(o, u));
			}
			return page(r, l);
		}));
		a.put("order_detail", r -> {
			Map<String, Object> u = r.user(), o = Store.byId("orders", "OrderInfoID", r.get("id"));
			return u == null || o == null || !party(o, u) ? new ArrayList<>() : Collections.singletonList(view(o, u));
		});
		a.put("order_process", s((r, u) -> ok("已读")));
		a.put("order_sendmsg", s((r, u) -> {
			Map<String, Object> o = order(r, u);
			if (o == null) return fail("订单不存在");
			Messages.add(u, o.get(carSide(o, u) ? "CustomerIDGoods" : "CustomerIDCar"), "0", "订单" + o.get("OrderRealID") + view(o, u).get("StatusName") + "，请及时处理");
			return ok("已通知对方");
		}));
		a.put("changestatus", s((r, u) -> {
			Map<String, Object> o = order(r, u);
			if (o == null || !same(o.get("Status"), r.get("os"))) return fail("订单状态已变化");
			o.put("Status", r.get("ns"));
			return ok("操作成功");
		}));
		a.put("order_addcomment", s((r, u) -> {
			Map<String, Object> o = order(r, u);
			if (o == null || !toReview(o, u)) return fail("该订单不能评价");
			boolean c = carSide(o, u);
			o.put(c ? "RevCar" : "RevGoods", true);
			if (o.containsKey("RevCar") && o.containsKey("RevGoods")) o.put("Status", "3");
			String t = r.get("AssessmentType");
			Store.table("assessments").add(obj("AssessmentID", Store.nextId(), "AssessmentType", t, "AssessmentTypeDes", t.equals("0") ? "好评" : t.equals("1") ? "中评" : "差评",
					"Content", r.get("Content"), "OrderID", o.get("OrderInfoID"), "OrderRealID", o.get("OrderRealID"), "FromCustomerID", u.get("ID"),
					"ToCustomerID", o.get(c ? "CustomerIDGoods" : "CustomerIDCar"), "CustomerName", u.get("CustomerName"), "CreateTime", now()));
			return ok("评价成功");
		}));
		a.put("comment_list2", l((r, u) -> {
			int t = num(r.get("type2"), 0);
			return page(r, Store.where("assessments", x -> same(x.get("ToCustomerID"), u.get("ID")) && (t == 0 || same(x.get("AssessmentType"), t - 1))));
		}));
	}
}
