package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.SyModule.api;
import static stubs.server.SyModule.byUid;
import static stubs.server.SyModule.fail;
import static stubs.server.SyModule.number;
import static stubs.server.SyModule.ok;

/**
 * Stand-in for the SY API server's account-centre calls (part of the same server as SyModule):
 * platform coins, gifts and their codes, the recharge history, announcements, and the feedback
 * questions with their comments and rating. Gifts, announcements and question types come from
 * sy-data.json; claims, questions and comments are kept as they arrive, afresh with every start.
 */
public class SyCentreModule {

	private static final int PAGE = 10;

	private static class Gift {
		int id, total, claimed;
		String name;
		final Map<Integer, String> cards = new HashMap<>(); // uid -> code
	}

	private static class Question {
		int id, uid, type, status = 1, rate;
		String title, desc, contract, reason = "";
		long modified = SyModule.now();
		final List<JSONObject> comments = new ArrayList<>(); // oldest first
	}

	private static final List<Gift> GIFTS = new ArrayList<>();
	private static final List<Question> QUESTIONS = new ArrayList<>();

	static void register(StubServer server) {
		GIFTS.clear();
		QUESTIONS.clear();
		try {
			JSONArray gifts = SyModule.data().getJSONArray("gifts");
			for (int i = 0; i < gifts.length(); i++) {
				JSONObject seed = gifts.getJSONObject(i);
				Gift gift = new Gift();
				gift.id = seed.getInt("id");
				gift.name = seed.getString("pack_name");
				gift.total = seed.getInt("pack_counts");
				gift.claimed = seed.getInt("pack_get_counts");
				GIFTS.add(gift);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("sy-data.json", e);
		}
		registerApis();
	}

	/** Adds a customer-service answer (type 2) to a question, as the staff would. */
	public static void staffReply(int questionId, String text) {
		synchronized (SyModule.class) {
			for (Question q : QUESTIONS) {
				if (q.id == questionId) {
					q.comments.add(comment(text, 2));
					q.status = 2;
					q.modified = SyModule.now();
				}
			}
		}
	}

	private static JSONObject comment(String text, int type) {
		try {
			return new JSONObject().put("comment", text).put("type", type).put("create_time", String.valueOf(SyModule.now()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	/** The items of one page (from 1) of a list. */
	private static <T> List<T> page(List<T> all, String page) {
		int from = Math.max(0, (number(page) - 1) * PAGE);
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
	}

	/** An empty page goes without "list", which is how the client's paging learns of the end. */
	private static JSONArray listOrNone(JSONArray list) {
		return list.length() == 0 ? null : list;
	}

	private static Question question(Map<String, String> p) {
		SyModule.Account a = byUid(p.get("uid"));
		for (Question q : QUESTIONS) {
			if (a != null && q.uid == a.uid && String.valueOf(q.id).equals(p.get("question_id"))) {
				return q;
			}
		}
		return null;
	}

	private static String typeName(int type) throws JSONException {
		JSONArray types = SyModule.data().getJSONArray("question_types");
		for (int i = 0; i < types.length(); i++) {
			if (types.getJSONObject(i).getInt("id") == type) {
				return types.getJSONObject(i).getString("name");
			}
		}
		return "";
	}

	private static void registerApis() {
		api("user_refresh_coin", "user/refresh_platmoney", p -> {
			SyModule.Account a = byUid(p.get("uid"));
			return a == null ? fail("用户不存在") : ok("ok", a.coins);
		});

		api("package_list", "package/package_list", p -> {
			SyModule.Account a = byUid(p.get("uid"));
			if (a == null) {
				return fail("用户不存在");
			}
			JSONArray list = new JSONArray();
			for (Gift gift : page(GIFTS, p.get("page"))) {
				list.put(new JSONObject().put("id", gift.id).put("pack_name", gift.name).put("pack_counts", gift.total)
						.put("pack_get_counts", gift.claimed).put("card", gift.cards.containsKey(a.uid) ? gift.cards.get(a.uid) : ""));
			}
			return ok("ok", new JSONObject().put("list", listOrNone(list)));
		});
		api("package_get_code", "package/get_package_code", p -> {
			SyModule.Account a = byUid(p.get("uid"));
			Gift gift = null;
			for (Gift each : GIFTS) {
				gift = String.valueOf(each.id).equals(p.get("pid")) ? each : gift;
			}
			if (a == null || gift == null) {
				return fail(a == null ? "用户不存在" : "礼包不存在");
			} else if (gift.cards.containsKey(a.uid)) {
				return fail("您已领取过该礼包");
			} else if (gift.claimed >= gift.total) {
				return fail("礼包已领完");
			}
			String card = SyModule.random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 10);
			gift.cards.put(a.uid, card);
			gift.claimed++;
			return ok("领取成功", new JSONObject().put("card", card));
		});

		api("user_pay_list", "user/pay_list_by_user", p -> {
			SyModule.Account a = byUid(p.get("uid"));
			if (a == null) {
				return fail("用户不存在");
			}
			List<SyPayModule.Order> mine = new ArrayList<>();
			for (SyPayModule.Order order : SyPayModule.orders()) {
				if (order.uid == a.uid) {
					mine.add(0, order);
				}
			}
			JSONArray list = new JSONArray();
			for (SyPayModule.Order order : page(mine, p.get("page"))) {
				list.put(new JSONObject().put("money", order.money).put("orderid", order.id).put("status", order.status)
						.put("create_time", date(order.time)));
			}
			return ok("ok", new JSONObject().put("app_name", SyModule.data().getString("app_name")).put("list", listOrNone(list)));
		});

		api("notice_list", "notice/notice_list", p -> {
			JSONArray notices = SyModule.data().getJSONArray("notices");
			List<JSONObject> all = new ArrayList<>();
			for (int i = notices.length() - 1; i >= 0; i--) {
				all.add(notices.getJSONObject(i));
			}
			JSONArray list = new JSONArray();
			for (JSONObject n : page(all, p.get("page"))) {
				list.put(new JSONObject().put("id", n.getInt("id")).put("title", n.getString("title")).put("add_time", n.getLong("add_time")));
			}
			return ok("ok", new JSONObject().put("list", listOrNone(list)));
		});
		api("notice_info", "notice/notice_info", p -> {
			JSONArray notices = SyModule.data().getJSONArray("notices");
			for (int i = 0; i < notices.length(); i++) {
				JSONObject n = notices.getJSONObject(i);
				if (String.valueOf(n.getInt("id")).equals(p.get("id"))) {
					return SyModule.both(ok("ok", new JSONObject().put("title", n.getString("title"))
							.put("add_time", String.valueOf(n.getLong("add_time"))).put("desc", n.getString("desc")).put("content", n.getString("content"))));
				}
			}
			return fail("公告不存在");
		});

		api("question_type", "question/get_type", p -> SyModule.both(ok("ok", new JSONObject().put("type", SyModule.data().getJSONArray("question_types")))));
		api("questin_list", "question/get_list", p -> {
			SyModule.Account a = byUid(p.get("uid"));
			if (a == null) {
				return fail("用户不存在");
			}
			List<Question> mine = new ArrayList<>();
			for (Question q : QUESTIONS) {
				if (q.uid == a.uid) {
					mine.add(0, q);
				}
			}
			JSONArray list = new JSONArray();
			for (Question q : page(mine, p.get("page"))) {
				list.put(new JSONObject().put("id", q.id).put("title", q.title).put("status", q.status)
						.put("modify_time", date(q.modified)).put("order_id", ""));
			}
			return ok("ok", new JSONObject().put("list", listOrNone(list)));
		});
		api("question_add", "question/add_question", p -> {
			SyModule.Account a = byUid(p.get("uid"));
			String title = p.get("title"), desc = p.get("desc");
			if (a == null) {
				return fail("用户不存在");
			} else if (title == null || title.trim().isEmpty()) {
				return fail("请填写反馈标题");
			} else if (desc == null || desc.trim().isEmpty()) {
				return fail("请填写问题描述");
			}
			Question q = new Question();
			q.id = QUESTIONS.size() + 1;
			q.uid = a.uid;
			q.type = number(p.get("type"));
			q.title = title;
			q.desc = desc;
			q.contract = p.get("contract");
			QUESTIONS.add(q);
			return ok("反馈成功", new JSONObject().put("id", q.id));
		});
		api("questin_info", "question/get_question_info", p -> {
			Question q = question(p);
			if (q == null) {
				return fail("问题不存在");
			}
			List<JSONObject> newest = new ArrayList<>();
			for (JSONObject c : q.comments) {
				newest.add(0, c);
			}
			JSONObject question = new JSONObject().put("title", q.title).put("type", typeName(q.type)).put("desc", q.desc)
					.put("rate", q.rate).put("rate_reason", q.reason).put("is_rate_enabled", q.rate == 0 ? 1 : 0);
			JSONObject comments = new JSONObject().put("list", listOrNone(new JSONArray(page(newest, p.get("page")))));
			return ok("ok", new JSONObject().put("question", question).put("question_list", comments));
		});
		api("question_comment", "question/add_comment", p -> {
			Question q = question(p);
			String text = p.get("comment");
			if (q == null) {
				return fail("问题不存在");
			} else if (q.status == 3) {
				return fail("问题已关闭");
			} else if (text == null || text.trim().isEmpty()) {
				return fail("请输入回复内容");
			}
			q.comments.add(comment(text, 1));
			q.modified = SyModule.now();
			return ok("回复成功", null);
		});
		api("QUESTION_RATE", "question/do_rate_by_player", p -> {
			Question q = question(p);
			int rate = number(p.get("rate"));
			if (q == null) {
				return fail("问题不存在");
			} else if (q.rate > 0) {
				return fail("您已评价过");
			} else if (rate < 1 || rate > 5) {
				return fail("请选择评分");
			}
			q.rate = rate;
			q.reason = p.get("reason") == null ? "" : p.get("reason");
			q.status = 3;
			q.modified = SyModule.now();
			return ok("评价成功", null);
		});
	}
}
