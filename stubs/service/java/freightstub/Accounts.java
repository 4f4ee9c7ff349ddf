// Stands in for the freight backend's account actions: register, log in, SMS codes, passwords, user info, certification.
package freightstub;

import static freightstub.Replies.*;

import java.util.*;

final class Accounts {
	static void register(Map<String, Action> a) {
		a.put("validate_account", r -> user(r.get("param")) == null ? yn(true, "手机号可以注册") : yn(false, "该手机号已注册"));
		a.put("user_register_smscode", r -> sms(r.get("mobile")));
		a.put("validate_smscode", r -> codeOk(r.get("mobile"), r.get("param")) ? yn(true, "验证通过") : yn(false, "验证码错误"));
		a.put("user_register", r -> {
			String m = r.get("username");
			if (!codeOk(m, r.get("code"))) return fail("验证码错误");
			if (user(m) != null) return fail("该手机号已注册");
			int id = Store.nextId();
			Map<String, Object> u = obj("ID", id, "Mobile", m, "Password", r.get("password"), "CustomerType", r.get("CustomerType"),
					"IsCusAdmin", ((List<?>) Store.data().get("admins")).contains(m), "NickName", "", "CustomerName", m,
					"HeaderPortrait", "", "StrCode", "YQ" + id, "CompanyName", "", "IDCardImage", "", "CompanyCardImage", "", "Message", "");
			Store.table("users").add(u);
			return with(ok("注册成功"), "token", token(u));
		});
		a.put("user_login", r -> {
			Map<String, Object> u = user(r.get("username"));
			if (u == null || !u.get("Password").equals(r.get("password"))) return with(fail("用户名或密码错误"), "iscusadmin", false);
			return with(with(ok("登录成功"), "token", token(u)), "iscusadmin", u.get("IsCusAdmin"));
		});
		a.put("user_smscode", r -> user(r.get("mobile")) == null ? fail("该手机号未注册") : sms(r.get("mobile")));
		a.put("user_changepwd", r -> {
			Map<String, Object> u = user(r.get("username"));
			if (u == null || !codeOk(r.get("username"), r.get("code"))) return fail("验证码错误");
			u.put("Password", r.get("password"));
			return with(ok("密码已重置"), "token", token(u));
		});
		a.put("user_changepwd2", r -> {
			Map<String, Object> u = r.user();
			if (u == null) return fail("请先登录");
			if (!u.get("Password").equals(r.get("oldpassword"))) return fail("原密码错误");
			u.put("Password", r.get("newpassword"));
			return with(ok("密码已修改"), "token", r.token());
		});
		a.put("user_allinfo", r -> {
			Map<String, Object> u = r.user();
			if (u == null) return new ArrayList<>();
			Map<String, Object> o = obj("Message", String.valueOf(Messages.unread(u)));
			for (String k : new String[] {"HeaderPortrait", "NickName", "Mobile", "StrCode", "CustomerName", "IDCardImage", "CompanyCardImage", "CompanyName"})
				o.put(k, str(u.get(k)));
			return Collections.singletonList(o);
		});
		a.put("user_card", r -> {
			Map<String, Object> u = r.user();
			if (u == null) return fail("请先登录");
			u.put("IDCardImage", r.get("IDCard"));
			u.put("CompanyCardImage", r.get("CompanyCard"));
			u.put("CompanyName", r.get("CompanyName"));
			return ok("提交成功");
		});
	}

	static Map<String, Object> user(String mobile) { return Store.byId("users", "Mobile", mobile); }

	private static Map<String, Object> yn(boolean y, String info) { return obj("status", y ? "y" : "n", "info", info); }

	private static boolean codeOk(String mobile, String code) { return !code.isEmpty() && code.equals(Store.SMS.get(mobile)); }

	private static Map<String, Object> sms(String mobile) {
		if (mobile.isEmpty()) return fail("请输入手机号");
		String c = String.format("%06d", new Random().nextInt(1000000));
		Store.SMS.put(mobile, c);
		// Prints the code and keeps it for FreightService.smsCode instead of sending a text
		// message.
		System.out.println("SMS code for " + mobile + ": " + c);
		return ok("验证码已发送");
	}

	private static String token(Map<String, Object> u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		Store.TOKENS.put(t, u);
		return t;
	}
}
