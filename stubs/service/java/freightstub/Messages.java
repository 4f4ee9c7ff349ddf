// Stands in for the freight backend's message actions: leave, list and read messages.
package freightstub;

import static freightstub.Replies.*;

import java.util.*;

final class Messages {
	static void register(Map<String, Action> a) {
		a.put("message_add", r -> {
			Map<String, Object> u = r.user();
			if (u == null) return fail("请先登录");
			add(u, r.get("ToCustomerID"), r.get("ParentID").isEmpty() ? "0" : r.get("ParentID"), r.get("Content"));
			return ok("留言成功");
		});
		a.put("snsmessage_list", r -> {
			Map<String, Object> u = r.user();
			String t = r.get("type");
			List<Object> l = new ArrayList<>();
			if (u != null) for (Map<String, Object> m : Store.where("messages", m -> "0".equals(m.get("ParentID")) && (Store.same(m.get("FromCustomerID"), u.get("ID")) || Store.same(m.get("ToCustomerID"), u.get("ID")))
					&& (t.equals("1") ? "0".equals(m.get("MessageType")) : !t.equals("2") || "1".equals(m.get("MessageType"))))) {
				Map<String, Object> o = view(m, u);
				List<Object> kids = new ArrayList<>();
				for (Map<String, Object> c : Store.table("messages")) if (Store.same(c.get("ParentID"), m.get("ID"))) kids.add(view(c, u));
				o.put("ChildList", kids);
				l.add(o);
			}
			return page(r, l);
		});
		a.put("message_read", r -> {
			Map<String, Object> u = r.user(), m = Store.byId("messages", "ID", r.get("ID"));
			if (u == null) return fail("请先登录");
			if (m == null) return fail("留言不存在");
			m.put("MessageType", "1");
			return ok("已读");
		});
	}

	/** stores a message from user u to customer "to" (ParentID "0" = new thread) */
	static void add(Map<String, Object> u, Object to, Object parent, String content) {
		Map<String, Object> t = Store.byId("users", "ID", to);
		Map<String, Object> m = obj("ID", Store.nextId(), "FromCustomerID", u.get("ID"), "ToCustomerID", str(to), "ParentID", str(parent), "Title", "",
				"Content", content, "MessageType", "0", "CreateTime", now(), "FromCustomerName", u.get("CustomerName"),
				"ToCustomerName", t == null ? "" : t.get("CustomerName"));
		Store.table("messages").add(m);
	}

	static int unread(Map<String, Object> u) {
		return Store.where("messages", m -> "0".equals(m.get("MessageType")) && Store.same(m.get("ToCustomerID"), u.get("ID"))).size();
	}

	private static Map<String, Object> view(Map<String, Object> m, Map<String, Object> u) {
		Map<String, Object> o = new LinkedHashMap<>(m);
		o.put("CanReceive", Store.same(m.get("FromCustomerID"), u.get("ID")) ? "0" : "1");
		return o;
	}
}
