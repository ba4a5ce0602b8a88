package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the torrovo platform's server: login verification (auth), order creation (order)
 * and event collection (event), at the paths unifysdk_config.properties names. Signs are accepted
 * unchecked. Accounts get a user id on their first login; a blocked account's login is refused.
 */
public class PlatformModule {

	private static final Map<String, Long> accounts = new HashMap<>();
	private static final Set<String> blocked = new HashSet<>();
	private static final List<String> events = new CopyOnWriteArrayList<>();
	private static int orders;

	public static void register(StubServer server) {
		synchronized (PlatformModule.class) {
			accounts.clear();
			blocked.clear();
			orders = 0;
		}
		events.clear();
		server.handle("/api/v1/user/auth", PlatformModule::auth);
		server.handle("/api/v1/pay/order", PlatformModule::order);
		server.handle("/api/v1/app/event", PlatformModule::event);
	}

	/** The platform bans the account: its logins are refused from then on (a server setting). */
	public static synchronized void block(String openId) {
		blocked.add(openId);
	}

	/** The event JSONs received (each request's data), in order of arrival. */
	public static List<String> events() {
		return events;
	}

	private static void auth(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		try {
			// token: Base64 of the login's JSON (openId and token from the channel, extInfo)
			JSONObject login = new JSONObject(new String(Base64.getDecoder().decode(params.get("token")), StandardCharsets.UTF_8));
			String openId = login.getString("openId");
			JSONObject reply = new JSONObject();
			synchronized (PlatformModule.class) {
				if (blocked.contains(openId)) {
					StubServer.json(exchange, reply.put("status", 1003).put("message", "账号已被封禁").toString());
					return;
				}
				if (!accounts.containsKey(openId)) {
					accounts.put(openId, 10001L + accounts.size());
				}
				reply.put("data", new JSONObject().put("userId", accounts.get(openId)).put("openId", openId)
						.put("token", login.getString("token")).put("extInfo", login.optString("extInfo")));
			}
			StubServer.json(exchange, reply.put("status", 0).put("message", "success").toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void order(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		int number;
		synchronized (PlatformModule.class) {
			number = ++orders;
		}
		String ext = params.get("cpExtInfo");
		try {
			JSONObject data = new JSONObject().put("userId", Long.parseLong(params.get("userId")))
					.put("openId", params.get("openId")).put("orderId", String.valueOf(100000 + number))
					.put("productId", params.get("productId")).put("productName", params.get("productName"))
					.put("amount", Integer.parseInt(params.get("amount")))
					.put("ordExtInfo", ext == null ? "" : Base64.getEncoder().encodeToString(ext.getBytes(StandardCharsets.UTF_8)));
			StubServer.json(exchange, new JSONObject().put("status", 0).put("message", "success").put("data", data).toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void event(HttpExchange exchange) throws IOException {
		events.add(StubServer.params(exchange).get("data"));
		StubServer.json(exchange, "{\"status\":0}");
	}
}
