package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the web pay server that the aggregator's orders name as their url
 * (http://localhost/webpay), reached by com.sdk.p.utils: payStart (/webpay/pay/start), payQuery
 * (/webpay/pay/query), the cashier page (/webpay/pay/cashier) and the success page
 * (/webpay/pay/success). Only the aggregator's orders can be paid; a card payment (pay types 7, 8,
 * 9) needs a card number of 15 to 19 digits. A started order stays unpaid unless code among the
 * tests sets it paid (setPaid); state starts afresh with every start.
 */
public class WebPayModule {

	private static final String ROOT = "http://localhost/webpay";

	/** The payStart request of each started order. */
	private static final Map<String, Map<String, String>> STARTED = new LinkedHashMap<>();
	private static final Set<String> PAID = new HashSet<>();

	static void register(StubServer server) {
		synchronized (WebPayModule.class) {
			STARTED.clear();
			PAID.clear();
		}
		server.handle("/webpay/pay/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> p = StubServer.params(exchange);
			String orderId = p.getOrDefault("orderID", "");
			if (path.equals("/webpay/pay/start")) {
				StubServer.json(exchange, start(orderId, p).toString());
			} else if (path.equals("/webpay/pay/query")) {
				StubServer.json(exchange, query(orderId).toString());
			} else if (path.equals("/webpay/pay/cashier") || path.equals("/webpay/pay/success")) {
				Map<String, String> order = started(orderId);
				String page = order == null ? "<p>订单不存在</p>"
						: path.endsWith("success") ? "<h3>支付成功</h3><p>订单 " + orderId + "</p>"
						: "<h3>收银台</h3><p>订单 " + orderId + "</p><p>金额 ¥" + order.get("money") + "</p><p>"
								+ order.get("productDesc") + "</p>";
				StubServer.reply(exchange, order == null ? 404 : 200, "text/html", "<html><body>" + page + "</body></html>");
			} else {
				StubServer.reply(exchange, 404, "text/plain", "not found");
			}
		});
	}

	private static synchronized JSONObject start(String orderId, Map<String, String> p) throws IOException {
		try {
			if (AggregatorModule.order(orderId) == null) {
				return new JSONObject().put("state", 0).put("msg", "订单不存在");
			}
			if (p.getOrDefault("payType", "").matches("[789]") && !p.getOrDefault("cardNum", "").matches("\\d{15,19}")) {
				return new JSONObject().put("state", 0).put("msg", "充值卡卡号无效");
			}
			STARTED.put(orderId, p);
			return new JSONObject().put("state", 1).put("url", ROOT + "/pay/cashier?orderID=" + orderId);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static synchronized JSONObject query(String orderId) throws IOException {
		try {
			if (!STARTED.containsKey(orderId)) {
				return new JSONObject().put("state", 0).put("msg", "订单不存在");
			}
			return new JSONObject().put("state", 1).put("payState", PAID.contains(orderId) ? 2 : 0);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static synchronized Map<String, String> started(String orderId) {
		return STARTED.get(orderId);
	}

	/** Marks a started order paid, as the cashier would once the player pays. */
	public static synchronized void setPaid(String orderId) {
		if (!STARTED.containsKey(orderId)) {
			throw new IllegalArgumentException("no started order " + orderId);
		}
		PAID.add(orderId);
	}
}
