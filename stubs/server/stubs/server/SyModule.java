package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the SY SDK's API server (the server side of com.sy.sdk's HttpManager): every call
 * is {@code /index.php?g=api&m=<m>&a=<a>} with a form body, answered with
 * {@code {"status":1|0,"msg":..,"data":..}}. This file holds the URL map at the fixed entry
 * (m=index, a=map), the channel lookup (FREE_SUB), upload_log, do_init and the accounts (login,
 * registration, trial, SMS codes, phone login, forgotten password, bind/unbind, real name);
 * SyCentreModule and SyPayModule add their calls to the same table. State lives in memory,
 * seeded from sy-data.json, and starts afresh with every StubServer.start().
 */
public class SyModule {

	public static final String API = "http://api.sdk-host.example/";
	public static final String ASSETS = "http://www.asset-host.example/";

	/** do_init settings a test may change after StubServer.start(), which resets them. */
	public static String update;
	public static boolean showAd, showBuoy, bindPhonePrompt, realNamePrompt, platformMoney, registerEnabled, boxAd;
	/** The system message shown after each login (do_init notice_info); null for none. */
	public static String noticeTitle, noticeContent;
	/** A call ("m/a") whose next reply is held back for 3 s, past a read timeout that a test shortened; null for none. */
	public static volatile String slowCall;
	/** A call ("m/a") that fails as a network failure does (closed unanswered); null for none. */
	public static volatile String failing;
	/** A test may have note changes refused (reset by StubServer.start()). */
	public static boolean refuseNotes;

	/** An account as the stand-in keeps it. */
	public static class Account {
		public final int uid;
		public final String name;
		public String password, mobile = "", idCard = "", realName = "", nick = "";
		public int coins;

		Account(int uid, String name, String password) {
			this.uid = uid;
			this.name = name;
			this.password = password;
		}
	}

	interface Api {
		JSONObject call(Map<String, String> p) throws JSONException;
	}

	static final Random RANDOM = new Random();
	private static final Map<String, Api> APIS = new HashMap<>();
	private static final Map<String, String> URLS = new LinkedHashMap<>();
	private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
	private static final Map<String, String[]> CODES = new HashMap<>(); // mobile -> code, type, millis
	private static final Map<String, String> TOKENS = new HashMap<>(); // token -> owner
	private static final Map<String, String> MACHINES = new HashMap<>(); // machine_code -> username
	private static final long CODE_LIFE = 10 * 60 * 1000;
	private static JSONObject data;
	private static int nextUid;

	public static synchronized void register(StubServer server) {
		update = "0";
		showAd = showBuoy = bindPhonePrompt = realNamePrompt = platformMoney = registerEnabled = boxAd = false;
		noticeTitle = noticeContent = slowCall = failing = null;
		refuseNotes = false;
		APIS.clear();
		URLS.clear();
		ACCOUNTS.clear();
		CODES.clear();
		TOKENS.clear();
		MACHINES.clear();
		nextUid = 10001;
		try {
			data = new JSONObject(readResource("sy-data.json"));
			JSONArray seeds = data.getJSONArray("accounts");
			for (int i = 0; i < seeds.length(); i++) {
				JSONObject seed = seeds.getJSONObject(i);
				Account a = create(seed.getString("name"), seed.getString("password"), null);
				a.mobile = seed.optString("mobile");
				a.nick = seed.optString("nick");
				a.coins = seed.optInt("coins");
			}
		} catch (JSONException e) {
			throw new IllegalStateException("sy-data.json", e);
		}
		URLS.put("doamin", API);
		URLS.put("asset_url", ASSETS);
		registerApis();
		SyCentreModule.register(server);
		SyPayModule.register(server);
		server.handle("/index.php", exchange -> {
			Map<String, String> p = StubServer.params(exchange);
			String call = p.remove("m") + "/" + p.remove("a");
			p.remove("g");
			if (call.equals(slowCall)) {
				slowCall = null;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			if (call.equals(failing)) {
				return;
			}
			JSONObject reply;
			synchronized (SyModule.class) {
				try {
					reply = APIS.containsKey(call) ? APIS.get(call).call(p) : null;
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			if (reply == null) {
				StubServer.reply(exchange, 404, "application/json", fail("no such call: " + call).toString());
			} else {
				StubServer.json(exchange, reply.toString());
			}
		});
	}

	/** The last SMS code sent to this phone and not yet used, or null. */
	public static synchronized String lastCode(String mobile) {
		String[] code = CODES.get(mobile);
		return code == null ? null : code[0];
	}

	/** The account of this name, or null. */
	public static synchronized Account account(String name) {
		return name == null ? null : ACCOUNTS.get(name);
	}

	// ---- for the other SY modules

	static JSONObject data() {
		return data;
	}

	/** Adds a call; with a map key it also goes into the URL map, pointing at this stand-in. */
	static void api(String key, String mAndA, Api api) {
		APIS.put(mAndA, api);
		if (key != null) {
			String host = "FREE_SUB".equals(key) ? "http://p.sdk-host.example/" : API;
			URLS.put(key, host + "index.php?g=api&m=" + mAndA.replace("/", "&a="));
		}
	}

	static JSONObject ok(String msg, Object data) throws JSONException {
		return new JSONObject().put("status", 1).put("msg", msg).put("data", data);
	}

	static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("status", 0).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Also puts data's fields at the top level, where some callers read them. */
	static JSONObject both(JSONObject reply) throws JSONException {
		JSONObject data = reply.getJSONObject("data");
		for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
			String key = keys.next();
			reply.put(key, data.get(key));
		}
		return reply;
	}

	static Account byUid(String uid) {
		for (Account a : ACCOUNTS.values()) {
			if (String.valueOf(a.uid).equals(uid)) {
				return a;
			}
		}
		return null;
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String random(String alphabet, int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) {
			sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	// ---- accounts

	private static Account create(String name, String password, Map<String, String> p) {
		Account a = new Account(nextUid++, name, password);
		ACCOUNTS.put(name, a);
		if (p != null && p.get("machine_code") != null) {
			MACHINES.put(p.get("machine_code"), name);
		}
		return a;
	}

	/** A name for a trial or phone account; user-chosen names may not start with "SY". */
	private static String newName() {
		return "SY" + nextUid;
	}

	private static List<Account> onPhone(String mobile) {
		List<Account> list = new ArrayList<>();
		for (Account a : ACCOUNTS.values()) {
			if (!a.mobile.isEmpty() && a.mobile.equals(mobile)) {
				list.add(a);
			}
		}
		return list;
	}

	/** The first account on this phone with this password, else the first on it, else null. */
	private static Account onPhone(String mobile, String password) {
		List<Account> accounts = onPhone(mobile);
		for (Account a : accounts) {
			if (a.password.equals(password)) {
				return a;
			}
		}
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	private static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	private static boolean isPassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	/** 18 characters, a birth date and the ISO 7064 check character. */
	private static boolean isIdCard(String id) {
		if (id == null || !id.matches("\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]")) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** Checks and uses up the code last sent to this phone for this purpose; null when right. */
	private static String useCode(String mobile, int type, String code) {
		String[] sent = CODES.get(mobile);
		if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[2]) > CODE_LIFE) {
			return "验证码已失效，请重新获取";
		}
		if (!sent[0].equals(code) || !sent[1].equals(String.valueOf(type))) {
			return "验证码错误";
		}
		CODES.remove(mobile);
		return null;
	}

	private static String token(String owner) {
		String token = random("0123456789abcdef", 32);
		TOKENS.put(token, owner);
		return token;
	}

	/** The LOGIN object the login presenters read. */
	private static JSONObject login(Account a, Map<String, String> p) throws JSONException {
		if (p.get("machine_code") != null) {
			MACHINES.put(p.get("machine_code"), a.name);
		}
		return new JSONObject().put("username", a.name).put("token", token(a.name)).put("mobile", a.mobile)
				.put("id", String.valueOf(a.uid)).put("id_card", a.idCard).put("id_name", a.realName)
				.put("icon_url", "").put("platform_money", a.coins).put("question_contract_enabled", 1).put("max_speed", 0);
	}

	private static void registerApis() {
		api(null, "index/map", p -> ok("ok", new JSONObject(URLS)));
		api("FREE_SUB", "FreeSub/get_c", p -> empty(p.get("appid")) ? fail("appid missing") : ok("ok", "SUBPACKAGED"));
		api(null, "user/upload_log", p -> ok("ok", null));
		api("user_init", "user/do_init", p -> {
			if (empty(p.get("appid"))) {
				return fail("appid missing");
			}
			JSONObject d = new JSONObject().put("status", 1).put("isdisplay_buoy", flag(showBuoy)).put("is_accelerate", 0)
					.put("isdisplay_ad", flag(showAd)).put("bind_mobile_enabled", flag(bindPhonePrompt))
					.put("name_auth_enabled", flag(realNamePrompt)).put("platform_money_enabled", flag(platformMoney))
					.put("register_enabled", flag(registerEnabled)).put("qq", "").put("discount", "0").put("update", update)
					.put("username", MACHINES.containsKey(p.get("machine_code")) ? MACHINES.get(p.get("machine_code")) : "");
			if (!"0".equals(update)) {
				d.put("udpate_url", ASSETS + "sy/update.apk");
			}
			if (showAd) {
				d.put("ad_pic", "sy/ad.png").put("ad_url", ASSETS + "sy/ad.png");
			}
			if (boxAd) {
				d.put("box_url", ASSETS + "sy/update.apk").put("box_pic_url", ASSETS + "sy/ad.png").put("box_icon", ASSETS + "sy/ad.png");
			}
			if (noticeTitle != null) {
				d.put("notice_info", new JSONObject().put("title", noticeTitle).put("content", noticeContent));
			}
			return ok("ok", d);
		});
		api("update_check_update", "update/check_update", p -> ok("ok", new JSONObject().put("update", update)));
		api("user_max_speed", "user/max_speed", p -> byUid(p.get("uid")) == null ? fail("用户不存在") : ok("ok", 0));

		api("user_login", "user/login", p -> {
			String name = p.get("username"), password = p.get("password");
			Account a = "2".equals(p.get("type")) ? onPhone(name, password) : account(name);
			if (a == null) {
				return fail("账号不存在");
			}
			return a.password.equals(password) ? ok("登录成功", login(a, p)) : fail("密码错误");
		});
		api("MOBILE_LOGINV2", "user/mobile_login_v2", p -> {
			String mobile = p.get("mobile");
			List<Account> accounts = onPhone(mobile);
			Account match = onPhone(mobile, p.get("password"));
			if (match == null) {
				return fail("该手机号未绑定账号");
			} else if (!match.password.equals(p.get("password"))) {
				return fail("密码错误");
			} else if (accounts.size() == 1) {
				return ok("登录成功", login(match, p));
			}
			JSONArray list = new JSONArray();
			for (Account a : accounts) {
				list.put(new JSONObject().put("sdk_uid", String.valueOf(a.uid)).put("sdk_username", a.name).put("nick_name", a.nick));
			}
			return ok("请选择账号", new JSONObject().put("list", list).put("mobile", mobile).put("token", token("mobile:" + mobile)));
		});
		api("CHECK_SWITCHUSER", "user/check_switch_user", p -> {
			Account a = account(p.get("username"));
			if (!("mobile:" + p.get("mobile")).equals(TOKENS.get(p.get("token")))) {
				return fail("登录已失效，请重新登录");
			}
			return a == null || !a.mobile.equals(p.get("mobile")) ? fail("账号不属于该手机号") : ok("登录成功", login(a, p));
		});
		api("EDIT_BUNICKNAME", "user/edit_binduser_nickname", p -> {
			Account a = account(p.get("username"));
			String nick = p.get("nick_name");
			if (a == null) {
				return fail("账号不存在");
			} else if (empty(nick) || nick.length() > 6) {
				return fail("备注为1~6个字");
			} else if (refuseNotes) {
				return fail("备注修改失败");
			}
			a.nick = nick;
			return ok("备注已修改", null);
		});

		api("user_register_by_user", "user/register_by_user", p -> {
			String name = p.get("username");
			if (name == null || !name.matches("^(?!SY)(?![0-9]+$)[0-9A-Za-z]{6,16}$")) {
				return fail("用户名不规范");
			} else if (!isPassword(p.get("password"))) {
				return fail("请设置6~16位的密码");
			} else if (ACCOUNTS.containsKey(name)) {
				return fail("用户名已存在");
			}
			Account a = create(name, p.get("password"), p);
			return ok("注册成功", new JSONObject().put("username", a.name).put("id", String.valueOf(a.uid)));
		});
		api("user_register_by_trial", "user/register_by_trial", p -> {
			if (!isPassword(p.get("password"))) {
				return fail("密码不规范");
			}
			Account a = create(newName(), p.get("password"), p);
			return ok("注册成功", new JSONObject().put("username", a.name).put("id", String.valueOf(a.uid)));
		});
		api("user_register_by_mobile", "user/register_by_mobile", p -> {
			String mobile = p.get("mobile");
			if (!isMobile(mobile)) {
				return fail("手机号格式不正确");
			} else if (!isPassword(p.get("password"))) {
				return fail("请设置6~16位的密码");
			}
			String wrong = useCode(mobile, 1, p.get("code"));
			if (wrong != null) {
				return fail(wrong);
			}
			Account a = create(newName(), p.get("password"), p);
			a.mobile = mobile;
			return ok("注册成功", new JSONObject().put("username", a.name).put("id", String.valueOf(a.uid)));
		});

		api("user_send_message", "user/send_message", p -> {
			String mobile = p.get("mobile");
			int type = number(p.get("type"));
			if (!isMobile(mobile)) {
				return fail("手机号格式不正确");
			} else if (type < 1 || type > 4) {
				return fail("短信类型错误");
			} else if (type >= 3 && onPhone(mobile).isEmpty()) {
				return fail("该手机号未绑定账号");
			}
			// Stores the six-digit code, its type and the time, for useCode and lastCode to read,
			// but sends nothing to the phone, unlike the real server, which texts the code to that
			// number.
			CODES.put(mobile, new String[] {random("0123456789", 6), String.valueOf(type), String.valueOf(System.currentTimeMillis())});
			return ok("验证码已发送", null);
		});
		api("user_mobile_exists", "user/exsits_mobile", p -> isMobile(p.get("mobile"))
				? both(ok("ok", new JSONObject().put("is_exsists", flag(!onPhone(p.get("mobile")).isEmpty()))))
				: fail("手机号格式不正确"));
		api("user_check_smscode", "user/check_smscode", p -> {
			List<Account> accounts = onPhone(p.get("mobile"));
			String wrong = accounts.isEmpty() ? "该手机号未绑定账号" : useCode(p.get("mobile"), 4, p.get("code"));
			if (wrong != null) {
				return fail(wrong);
			}
			String uid = String.valueOf(accounts.get(0).uid);
			return ok("验证成功", new JSONObject().put("token", token("reset:" + uid)).put("id", uid));
		});
		api("user_forget_pwd", "user/forget_password", p -> {
			Account a = byUid(p.get("id"));
			if (a == null || !("reset:" + a.uid).equals(TOKENS.get(p.get("token")))) {
				return fail("验证已失效，请重新获取验证码");
			} else if (!isPassword(p.get("password"))) {
				return fail("请设置6~16位的密码");
			}
			TOKENS.remove(p.get("token"));
			a.password = p.get("password");
			return ok("密码已重置", null);
		});
		api("user_modify_pwd", "user/modify_password", p -> {
			Account a = byUid(p.get("id"));
			if (a == null) {
				return fail("用户不存在");
			} else if (!a.password.equals(p.get("password"))) {
				return fail("原密码错误");
			} else if (!isPassword(p.get("newpassword"))) {
				return fail("请设置6~16位的密码");
			}
			a.password = p.get("newpassword");
			return ok("密码修改成功", null);
		});
		api("user_bind_mobile", "user/bind_mobile", p -> {
			Account a = byUid(p.get("uid"));
			String mobile = p.get("mobile");
			String wrong = a == null ? "用户不存在" : !isMobile(mobile) ? "手机号格式不正确" : useCode(mobile, 2, p.get("code"));
			if (wrong != null) {
				return fail(wrong);
			}
			a.mobile = mobile;
			return both(ok("绑定成功", new JSONObject().put("mobile", mobile)));
		});
		api("user_unbind_mobile", "user/unbind_mobile", p -> {
			Account a = byUid(p.get("uid"));
			String mobile = p.get("mobile");
			String wrong = a == null ? "用户不存在" : a.mobile.isEmpty() || !a.mobile.equals(mobile) ? "该手机号未绑定此账号" : useCode(mobile, 3, p.get("code"));
			if (wrong != null) {
				return fail(wrong);
			}
			a.mobile = "";
			return ok("解绑成功", null);
		});
		api("user_id_auth", "user/id_auth", p -> {
			Account a = byUid(p.get("uid"));
			String name = p.get("real_name");
			if (a == null) {
				return fail("用户不存在");
			} else if (empty(name) || name.trim().length() < 2 || name.matches(".*\\d.*")) {
				return fail("请输入真实姓名");
			} else if (!isIdCard(p.get("id_card"))) {
				return fail("身份证号码不正确");
			}
			a.realName = name;
			a.idCard = p.get("id_card").toUpperCase();
			return ok("实名认证成功", null);
		});
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static int flag(boolean on) {
		return on ? 1 : 0;
	}

	private static String readResource(String name) {
		try (InputStream in = SyModule.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new IllegalStateException(name + " not on the class path");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
