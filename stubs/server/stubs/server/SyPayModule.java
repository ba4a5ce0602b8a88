package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.SyModule.api;
import static stubs.server.SyModule.byUid;
import static stubs.server.SyModule.fail;
import static stubs.server.SyModule.number;
import static stubs.server.SyModule.ok;

/**
 * Stand-in for the SY API server's billing side (part of the same server as SyModule): pay_ready,
 * pay_start with a pay page of its own (/sy/pay), pay_query, the role-data and activity reports,
 * the GM calls, and the files it hands out: the update APK (/sy/update.apk) and the ad picture
 * (/sy/ad.png). Orders are numbered and stay unpaid unless paid with platform coins or by code
 * among the tests (setPaid); state starts afresh with every start.
 */
public class SyPayModule {

	/** An order, or a recharge record seeded from sy-data.json: status 1 paid, 3 unpaid (0 failed, 2 shipping). */
	public static class Order {
		public final int id, uid;
		public final String money;
		public final Map<String, String> params;
		public int status;
		final long time;

		Order(int id, int uid, String money, int status, long time, Map<String, String> params) {
			this.id = id;
			this.uid = uid;
			this.money = money;
			this.status = status;
			this.time = time;
			this.params = params;
		}
	}

	private static final Map<Integer, Order> ORDERS = new LinkedHashMap<>();
	private static final List<Map<String, String>> REPORTS = new ArrayList<>();
	private static final List<Map<String, String>> ACTIVITIES = new ArrayList<>();
	private static final List<Map<String, String>> PROPS = new ArrayList<>();
	private static int nextOrder, pictureFetches;
	private static Order last;
	private static byte[] apk, picture;

	static void register(StubServer server) {
		ORDERS.clear();
		REPORTS.clear();
		ACTIVITIES.clear();
		PROPS.clear();
		nextOrder = 1001;
		pictureFetches = 0;
		last = null;
		try {
			JSONArray seeds = SyModule.data().getJSONArray("recharges");
			for (int i = 0; i < seeds.length(); i++) {
				JSONObject seed = seeds.getJSONObject(i);
				int uid = SyModule.account(seed.getString("name")).uid;
				add(new Order(nextOrder++, uid, seed.getString("money"), seed.getInt("status"), seed.getLong("time"), new LinkedHashMap<>()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("sy-data.json", e);
		}
		registerApis();
		server.handle("/sy/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/sy/update.apk")) {
				StubServer.reply(exchange, 200, "application/vnd.android.package-archive", apk());
			} else if (path.equals("/sy/ad.png")) {
				synchronized (SyModule.class) {
					pictureFetches++;
				}
				StubServer.reply(exchange, 200, "image/png", picture());
			} else if (path.equals("/sy/pay")) {
				Order order;
				synchronized (SyModule.class) {
					order = ORDERS.get(number(StubServer.params(exchange).get("orderID")));
				}
				StubServer.reply(exchange, order == null ? 404 : 200, "text/html", payPage(order));
			} else {
				StubServer.reply(exchange, 404, "text/plain", "not found");
			}
		});
	}

	/** Marks an order paid, as the billing would once the player pays. */
	public static void setPaid(String orderId) {
		synchronized (SyModule.class) {
			Order order = ORDERS.get(number(orderId));
			if (order == null) {
				throw new IllegalArgumentException("no order " + orderId);
			}
			order.status = 1;
		}
	}

	/** The id of the newest order that pay_start made, or null. */
	public static String lastOrderId() {
		synchronized (SyModule.class) {
			return last == null ? null : String.valueOf(last.id);
		}
	}

	/** The order of this id, with the params pay_start got, or null. */
	public static Order order(String orderId) {
		synchronized (SyModule.class) {
			return ORDERS.get(number(orderId));
		}
	}

	/** How many times the ad picture was fetched. */
	public static int pictureFetches() {
		synchronized (SyModule.class) {
			return pictureFetches;
		}
	}

	/** The role-data reports (REPORT_DATA) as sent, oldest first. */
	public static List<Map<String, String>> reports() {
		synchronized (SyModule.class) {
			return new ArrayList<>(REPORTS);
		}
	}

	/** The activity reports (REPORT_SDK_ACT) as sent, oldest first. */
	public static List<Map<String, String>> activities() {
		synchronized (SyModule.class) {
			return new ArrayList<>(ACTIVITIES);
		}
	}

	/** The props sent by gm_send_prop, oldest first. */
	public static List<Map<String, String>> sentProps() {
		synchronized (SyModule.class) {
			return new ArrayList<>(PROPS);
		}
	}

	static List<Order> orders() {
		return new ArrayList<>(ORDERS.values());
	}

	private static void add(Order order) {
		ORDERS.put(order.id, order);
	}

	private static String url(Order order) {
		return SyModule.API + "sy/pay?orderID=" + order.id;
	}

	private static String payPage(Order order) {
		if (order == null) {
			return "<html><body><p>订单不存在</p></body></html>";
		}
		String product = order.params.containsKey("productNAME") ? order.params.get("productNAME") : "";
		return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
				+ "<h3>订单 " + order.id + "</h3><p>商品: " + product.replace("<", "&lt;") + "</p><p>金额: " + order.money + " 元</p>"
				+ "<p id=\"state\">" + (order.status == 1 ? "支付成功" : "等待支付") + "</p></body></html>";
	}

	/** A small file that stands for the update's APK. */
	private static byte[] apk() {
		if (apk == null) {
			byte[] bytes = new byte[64 * 1024];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) i;
			}
			System.arraycopy(new byte[] {'P', 'K', 3, 4}, 0, bytes, 0, 4);
			apk = bytes;
		}
		return apk;
	}

	/** The splash-ad picture: a small PNG drawn here. */
	private static byte[] picture() throws IOException {
		if (picture == null) {
			BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0xFF8A00));
			g.fillRect(0, 0, 320, 180);
			g.setColor(Color.WHITE);
			g.fillOval(110, 40, 100, 100);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			picture = out.toByteArray();
		}
		return picture;
	}

	/** Whether this account holds the GM rights of this gear: open to all, or bought (payMode 2). */
	private static boolean hasGear(SyModule.Account a, JSONObject gear) throws JSONException {
		boolean bought = false;
		for (Order order : ORDERS.values()) {
			bought |= order.uid == a.uid && order.status == 1 && "2".equals(order.params.get("payMode"))
					&& gear.getString("gear_id").equals(order.params.get("productID"));
		}
		return bought || gear.optInt("open") == 1;
	}

	private static JSONObject gear(String id) throws JSONException {
		JSONArray gears = SyModule.data().getJSONArray("gm_gears");
		for (int i = 0; i < gears.length(); i++) {
			if (gears.getJSONObject(i).getString("gear_id").equals(id)) {
				return gears.getJSONObject(i);
			}
		}
		return null;
	}

	private static void registerApis() {
		api("pay_ready", "pay/payReady", p -> byUid(p.get("uid")) == null ? fail("用户未登录") : ok("ok", null));
		api("pay_start", "pay/payStart", p -> {
			SyModule.Account a = byUid(p.get("uid"));
			float amount;
			try {
				amount = Float.parseFloat(p.get("amount"));
			} catch (RuntimeException e) {
				amount = 0;
			}
			if (a == null) {
				return fail("用户未登录");
			} else if (amount <= 0) {
				return fail("金额错误");
			}
			int status = 3;
			if ("10".equals(p.get("payType"))) {
				int coins = Math.round(amount * 10);
				if (a.coins < coins) {
					return fail("平台币不足");
				}
				a.coins -= coins;
				status = 1;
			}
			Order order = new Order(nextOrder++, a.uid, String.valueOf(amount), status, SyModule.now(), p);
			add(order);
			last = order;
			return ok("下单成功", new JSONObject().put("orderID", String.valueOf(order.id)).put("url", url(order)));
		});
		api("pay_query", "pay/payQuery", p -> {
			Order order = ORDERS.get(number(p.get("orderID")));
			return order == null ? fail("订单不存在")
					: ok("ok", new JSONObject().put("order_status", order.status).put("url", url(order)));
		});

		api("REPORT_DATA", "user/report_data", p -> {
			REPORTS.add(p);
			return ok("上报成功", null);
		});
		api("REPORT_SDK_ACT", "user/report_sdk_activity", p -> {
			ACTIVITIES.add(p);
			return ok("ok", null);
		});

		api("gm_init", "gmpri/do_init", p -> {
			SyModule.Account a = SyModule.account(p.get("username"));
			if (a == null) {
				return fail("用户不存在");
			}
			JSONArray gears = SyModule.data().getJSONArray("gm_gears"), list = new JSONArray();
			for (int i = 0; i < gears.length(); i++) {
				JSONObject gear = gears.getJSONObject(i);
				list.put(new JSONObject().put("gear_id", gear.getString("gear_id")).put("gear_name", gear.getString("gear_name"))
						.put("gear_money", gear.getString("gear_money")).put("exsits_pri", hasGear(a, gear) ? 1 : 0));
			}
			return ok("ok", list);
		});
		api("gm_get_prop", "gmpri/get_prop", p -> {
			JSONObject gear = gear(p.get("gear_id"));
			return gear == null ? fail("档位不存在") : ok("ok", gear.getJSONArray("props"));
		});
		api("gm_send_prop", "gmpri/send_prop", p -> {
			SyModule.Account a = SyModule.account(p.get("username"));
			JSONObject gear = gear(p.get("gear_id"));
			boolean known = false;
			JSONArray props = gear == null ? new JSONArray() : gear.getJSONArray("props");
			for (int i = 0; i < props.length(); i++) {
				known |= props.getJSONObject(i).getString("id").equals(p.get("prop_id"));
			}
			if (a == null || gear == null) {
				return fail(a == null ? "用户不存在" : "档位不存在");
			} else if (!hasGear(a, gear)) {
				return fail("未开通该权限");
			} else if (!known) {
				return fail("道具不存在");
			} else if (number(p.get("prop_num")) <= 0) {
				return fail("道具数量须大于0");
			}
			PROPS.add(p);
			return ok("道具发放成功", null);
		});
	}
}
