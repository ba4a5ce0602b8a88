package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the aggregator's own server (com.cydator.sdk.SDKManager): login verification that
 * gives the UToken, and order creation that gives the SOrder. Users are numbered as they first
 * verify; orders are numbered and kept.
 */
public class AggregatorModule {

	/** Server settings a test may change: refuse every verification; set the orders' web pay switch and url. */
	public static boolean refuseLogins;
	public static boolean webPaySwitch;
	public static String webPayUrl;

	private static final Map<String, String> userIds = new HashMap<>();
	private static final Map<String, JSONObject> orders = new HashMap<>();

	static void register(StubServer server) {
		refuseLogins = false;
		webPaySwitch = false;
		webPayUrl = "http://localhost/webpay";
		userIds.clear();
		orders.clear();
		server.handle("/cydator/user/verify", exchange -> {
			Map<String, String> p = StubServer.params(exchange);
			StubServer.json(exchange, verify(p).toString());
		});
		server.handle("/cydator/pay/order", exchange -> {
			Map<String, String> p = StubServer.params(exchange);
			StubServer.json(exchange, order(p).toString());
		});
	}

	private static JSONObject verify(Map<String, String> p) throws IOException {
		try {
			JSONObject login = new JSONObject(p.getOrDefault("extension", "{}"));
			String token = login.optString("token");
			if (refuseLogins || token.isEmpty()) {
				return refused("login not verified");
			}
			String name = login.optString("username", "");
			String key = p.get("channel") + ":" + (name.isEmpty() ? token : name);
			String userId = userIds.computeIfAbsent(key, k -> String.valueOf(10000 + userIds.size() + 1));
			JSONObject data = new JSONObject().put("userID", userId)
					.put("username", name.isEmpty() ? "u" + userId : name)
					.put("token", UUID.randomUUID().toString().replace("-", ""));
			return new JSONObject().put("state", 1).put("data", data);
		} catch (JSONException e) {
			return refused("bad login data");
		}
	}

	private static synchronized JSONObject order(Map<String, String> p) throws IOException {
		try {
			if (!userIds.containsValue(p.get("userID"))) {
				return refused("unknown user");
			}
			String orderId = String.valueOf(900000 + orders.size() + 1);
			JSONObject data = new JSONObject().put("orderID", orderId)
					.put("extension", p.getOrDefault("extension", ""))
					.put("sw", webPaySwitch ? 1 : 0)
					.put("url", webPayUrl)
					.put("key", UUID.randomUUID().toString().replace("-", ""))
					.put("price", p.get("price"));
			orders.put(orderId, data);
			return new JSONObject().put("state", 1).put("data", data);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** An order the server made, for a test or the web pay stand-in to read. */
	public static JSONObject order(String orderId) {
		return orders.get(orderId);
	}

	private static JSONObject refused(String msg) {
		try {
			return new JSONObject().put("state", 0).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
