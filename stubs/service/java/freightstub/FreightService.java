// Stands in for the app's freight backend service (customer.ashx actions, uploads, stored files).
package freightstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;

public final class FreightService {
	static final Map<String, Action> ACTIONS = new HashMap<>();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	static {
		Accounts.register(ACTIONS);
		Goods.register(ACTIONS);
		Quotes.register(ACTIONS);
		Messages.register(ACTIONS);
		Misc.register(ACTIONS);
		Fleet.register(ACTIONS);
		Orders.register(ACTIONS);
		Tracking.register(ACTIONS);
	}

	/** Serves HTTPS on 127.0.0.1 with the key in the keystore (PKCS12) that the caller made for this address. */
	public static int start(int port, java.io.File keystore, char[] password) throws Exception {
		java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
		try (java.io.InputStream in = new java.io.FileInputStream(keystore)) { ks.load(in, password); }
		javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(tls));
		s.createContext("/", FreightService::handle);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		return s.getAddress().getPort();
	}

	public static String smsCode(String mobile) {
		synchronized (Store.class) { return Store.SMS.get(mobile); }
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
			byte[] body;
			synchronized (Store.class) {
				Req r = new Req(ex);
				Object out;
				if (path.endsWith("/customer.ashx")) out = run(r.get("action"), r);
				else if (path.endsWith("/upload_ajax.ashx")) out = Misc.upload(r);
				else if ((out = Store.FILES.get(path)) == null && FreightService.class.getResource(path) != null)
					out = bytes(FreightService.class.getResourceAsStream(path));
				if (out instanceof byte[]) {
					body = (byte[]) out;
					type = "image/jpeg";
				} else body = out == null ? null : (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static byte[] bytes(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static Object run(String name, Req r) {
		Action a = ACTIONS.get(name);
		for (Map.Entry<String, Action> e : ACTIONS.entrySet())
			if (a == null && e.getKey().equalsIgnoreCase(name)) a = e.getValue();
		if (a == null) return Replies.fail("未知操作");
		try {
			return a.run(r);
		} catch (Exception e) {
			e.printStackTrace();
			return Replies.fail(String.valueOf(e));
		}
	}
}
