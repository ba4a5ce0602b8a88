/*
 * Sends form-encoded requests for account binding, login, registration, support questions, gifts,
 * notices, payments and activity reporting. Each method gets its endpoint from HttpUrls and writes
 * name=value pairs joined by & in a fixed order into a UIStringBuilder. It appends the app key and
 * digests that text with EncryptionUtils, then builds an OkHttp FormBody holding the same values
 * plus the sign. The caller's state and callback are handed to HttpUtl. Some methods take the app
 * id, key and user values as arguments; others read them at call time from BTSDKConstants and the
 * BtWanSharedPreferencesUtl singleton. The class keeps no fields, and every method is static and
 * returns void.
 */
package com.sy.sdk.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.HttpUrls;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.RoleInfo;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.EncryptionUtils;
import com.sy.sdk.utls.HttpUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sdk.p.utils.model.UIStringBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Builds the SDK's server requests. Each signed request carries a "sign" field: the lower-case MD5 of
 * its parameter string followed by the app key.
 */
@SuppressLint("DefaultLocale")
public class HttpManager {
	/**
	 * Posts a request to bind a mobile number to a user. The signed text runs uid, mobile, appid,
	 * code. For example, userId 42, mobile 555, appId 7, code 1234 and key K give
	 * "uid=42&mobile=555&appid=7&code=1234K". The form carries the same four values plus the sign.
	 */
	public static void bind(int state, Context context, RequestCallback requestCallback, String appId, String userId,
			String mobile, String code, String appKey) {
		String url = HttpUrls.getBind_mobile();
		// The builder holds only the text to be digested. It is never sent, so it may contain
		// values, such as the key, that the form leaves out.
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("uid=" + userId + "&");
		sb.append("mobile=" + mobile + "&");
		sb.append("appid=" + appId + "&");
		sb.append("code=" + code);
		// The key is appended directly after the last value with no separator, so "code=1234" and
		// key "K" become "code=1234K". Changing the order or spelling of any append changes the
		// digest, even if the form fields stay the same.
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// TextUtils.isEmpty treats null and "" alike, so either one is sent as an empty form
		// value. The same check on sign covers the failed-digest case above.
		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("mobile", (TextUtils.isEmpty(mobile)) ? "" : mobile).add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("code", (TextUtils.isEmpty(code)) ? "" : code).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		// state and the callback pass through unchanged. The request is handed to
		// HttpUtl.postHttp, and this method returns without receiving any result itself.
		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Uses the same parameters, signed text and form fields as bind, in the same order, and
	 * differs only in the URL from HttpUrls.getUnbind_mobile. If the field set of either method
	 * changes, edit both together.
	 */
	public static void unbind(int state, Context context, RequestCallback requestCallback, String appId, String userId,
			String mobile, String code, String appKey) {
		String url = HttpUrls.getUnbind_mobile();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("uid=" + userId + "&");
		sb.append("mobile=" + mobile + "&");
		sb.append("appid=" + appId + "&");
		sb.append("code=" + code);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("mobile", (TextUtils.isEmpty(mobile)) ? "" : mobile).add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("code", (TextUtils.isEmpty(code)) ? "" : code).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Asks whether a mobile number exists. The sign covers only the app id and number. For
	 * example, appId 7, mobile 555 and key K produce the digest of "appid=7&mobile=555K".
	 */
	public static void exist(int state, Context context, RequestCallback requestCallback, String appId, String mobile,
			String appKey) {
		String url = HttpUrls.getExsits_mobile();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("mobile=" + mobile);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("mobile", (TextUtils.isEmpty(mobile)) ? "" : mobile).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign)
				.build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Requests a channel id without any sign or key. The form holds the app id from
	 * BTSDKConstants.getAppId, a fixed system value of 1 and the device id from
	 * TelephoneUtl.getImei, and is sent through postHttpNoLoading instead of postHttp.
	 */
	public static void getChannelId(int state, Context context, RequestCallback requestCallback) {
		String url = HttpUrls.getChannelId();
		String appId = BTSDKConstants.getAppId();

		RequestBody requestBody = new FormBody.Builder().add("appid", appId).add("system", "1")
				.add("device_id", TelephoneUtl.getImei(context)).build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Requests an SMS code. sendCodeType becomes part of the signed text as "type=N". For example,
	 * appId 7, mobile 555, type 2 and key K digest "appid=7&mobile=555&type=2K".
	 */
	public static void getCode(int state, int sendCodeType, Context context, RequestCallback requestCallback, String appId, String mobile,
			String appKey) {
		String url = HttpUrls.getSend_message();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("mobile=" + mobile + "&");
		sb.append("type=" + sendCodeType);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("type", (sendCodeType == 0) ? "0" : (sendCodeType + ""))
				.add("mobile", (TextUtils.isEmpty(mobile)) ? "" : mobile).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Requests a gift package code. The signed order is appid, channel, uid, pid, machine_code,
	 * while the form adds the fields in another order. Only the signed text's order affects the
	 * digest.
	 */
	public static void getGift(int state, Context context, RequestCallback requestCallback, String appId, String channel,
			String userId, int packId, String machineCode, String appKey) {
		String url = HttpUrls.getGet_package_code();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("uid=" + userId + "&");
		sb.append("pid=" + packId + "&");
		sb.append("machine_code=" + machineCode);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// packId is sent as its decimal text, the same text that follows "pid=" in the signed
		// string. machine_code goes in as given, without the empty-string substitution the other
		// fields get.
		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("pid", packId + "")
				.add("machine_code", machineCode).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Posts to the URL from HttpUrls.getInitGM through postHttpNoLoading. The user name is not an
	 * argument; it is read from the BtWanSharedPreferencesUtl singleton, so the stored value at
	 * call time is both signed and sent.
	 */
	public static void initGM(int state, Context context, RequestCallback requestCallback, int serverId, String channel,
			String appId, String appKey) {
		String url = HttpUrls.getInitGM();

		String userName = BtWanSharedPreferencesUtl.getInstance().getUserName();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		// serverId is an int, so it appears as decimal text in both the signed string and the
		// form. For example, 3 becomes "serverid=3".
		sb.append("serverid=" + serverId + "&");
		sb.append("username=" + userName);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("serverid", serverId + "")
				.add("username", (TextUtils.isEmpty(userName)) ? "" : userName).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign)
				.build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Logs in by mobile and password through the V2 endpoint. The signed text includes the fixed
	 * pair "system=1" between channel and machine_code, for example
	 * "mobile=555&password=p&appid=7&channel=c&system=1&machine_code=m" followed by the key.
	 */
	public static void mobileLoginV2(int state, Context context, RequestCallback requestCallback, String mobile,
			String password, String appId, String appKey, String channel, String machineCode) {
		String url = HttpUrls.getMobileLoginV2();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("mobile=" + mobile + "&");
		sb.append("password=" + password + "&");
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("system=1&");
		sb.append("machine_code=" + machineCode);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = new FormBody.Builder().add("mobile", (TextUtils.isEmpty(mobile)) ? "" : mobile)
				.add("password", (TextUtils.isEmpty(password)) ? "" : password).add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("system", "1")
				.add("random", channel + "-" + BTSDKConstants.getRandom())
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("machine_code", (TextUtils.isEmpty(machineCode)) ? "" : machineCode).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Logs in on the shared login endpoint with a mobile number placed in the username field. type
	 * is fixed at 2, which is the only signed difference from loginByUserNameRequest.
	 */
	public static void loginByMobileRequest(int state, Context context, RequestCallback requestCallback, String mobile,
			String password, String appId, String appKey, String channel, String machineCode) {
		String url = HttpUrls.getLogin();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("username=" + mobile + "&");
		// "type=2&" sits between username and password in the signed text, matching the type value
		// of 2 that the form sends.
		sb.append("type=2&");
		sb.append("password=" + password + "&");
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("system=1&");
		sb.append("machine_code=" + machineCode);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = new FormBody.Builder().add("username", (TextUtils.isEmpty(mobile)) ? "" : mobile)
				.add("password", (TextUtils.isEmpty(password)) ? "" : password).add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("system", "1").add("type", "2")
				.add("random", channel + "-" + BTSDKConstants.getRandom())
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("machine_code", (TextUtils.isEmpty(machineCode)) ? "" : machineCode)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Uses the same endpoint and fields as loginByMobileRequest but with type 1 and a user name.
	 * For example, user u, password p, appId 7, channel c, machine code m and key K digest
	 * "username=u&type=1&password=p&appid=7&channel=c&system=1&machine_code=mK".
	 */
	public static void loginByUserNameRequest(int state, Context context, RequestCallback requestCallback, String userName,
			String password, String appId, String appKey, String channel, String machineCode) {
		String url = HttpUrls.getLogin();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("username=" + userName + "&");
		sb.append("type=1&");
		sb.append("password=" + password + "&");
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("system=1&");
		sb.append("machine_code=" + machineCode);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = new FormBody.Builder().add("username", (TextUtils.isEmpty(userName)) ? "" : userName)
				.add("password", (TextUtils.isEmpty(password)) ? "" : password).add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("system", "1").add("type", "1").add("random", channel + "-" + BTSDKConstants.getRandom())
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("machine_code", (TextUtils.isEmpty(machineCode)) ? "" : machineCode)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Sends the init request through postHttp with a fixed state instead of a caller-supplied one.
	 * The sign covers appid, channel, version, system and machine_code. The form also carries
	 * android_id, imei and is_first_boot, none of which are signed.
	 */
	public static void initRequest(Context context, RequestCallback requestCallback, String appId, String channel, String version,
			String machineCode, String appKey) {
		String url = HttpUrls.getDo_init();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("version=" + version + "&");
		sb.append("system=1&");
		sb.append("machine_code=" + machineCode);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("version", (TextUtils.isEmpty(version)) ? "" : version)
				.add("system", "1").add("machine_code", (TextUtils.isEmpty(machineCode)) ? "" : machineCode)
				.add("android_id", TelephoneUtl.getAndroidId(context))
				.add("imei", TelephoneUtl.getIMEI(context))
				.add("is_first_boot", BtWanSharedPreferencesUtl.getInstance().isFirstBoot() ? "1":"0")
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();
		// The literal 1 takes the place of the state argument that the other methods pass through
		// to HttpUtl.
		HttpUtl.postHttp(context, 1, url, requestBody, requestCallback);
	}

	/**
	 * Builds exactly the same signed text and body as initRequest. The only differences are the
	 * HttpUtl call, postHttpNoLoading here, and the fixed state value of 10.
	 */
	public static void initRequestNoLoading(Context context, RequestCallback requestCallback, String appId, String channel, String version,
			String machineCode, String appKey) {
		String url = HttpUrls.getDo_init();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("version=" + version + "&");
		sb.append("system=1&");
		sb.append("machine_code=" + machineCode);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("version", (TextUtils.isEmpty(version)) ? "" : version)
				.add("system", "1").add("machine_code", (TextUtils.isEmpty(machineCode)) ? "" : machineCode)
				.add("android_id", TelephoneUtl.getAndroidId(context))
				.add("imei", TelephoneUtl.getIMEI(context))
				.add("is_first_boot", BtWanSharedPreferencesUtl.getInstance().isFirstBoot() ? "1":"0")
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();
		HttpUtl.postHttpNoLoading(context, 10, url, requestBody, requestCallback);
	}

	/**
	 * Loads one page of the user's questions. The app id and key come from BTSDKConstants fields,
	 * the user id from the preferences singleton and the channel from BTSDKConstants.getChannelId,
	 * all read at call time.
	 */
	public static void getQuestion(int state, Context context, RequestCallback requestCallback, int page) {
		String url = HttpUrls.getGetQuestionList();
		String userId = BtWanSharedPreferencesUtl.getInstance().getUserId();
		String channel = BTSDKConstants.getChannelId();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + BTSDKConstants.appId + "&");
		sb.append("uid=" + userId + "&");
		sb.append("channel=" + channel + "&");
		// page is the last signed pair. For example, appId 7, uid 42, channel c, page 2 and key K
		// digest "appid=7&uid=42&channel=c&page=2K".
		sb.append("page=" + page);
		sb.append(BTSDKConstants.appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// appid is taken directly from BTSDKConstants.appId without the empty-string substitution
		// applied to uid and channel.
		RequestBody requestBody = new FormBody.Builder().add("appid", BTSDKConstants.appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("page", page + "")
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Posts a rating for a question. star is signed and sent as rate, and evaluate as reason. For
	 * example, uid 42, question 5, appId 7, channel c, star 4 and reason ok sign
	 * "uid=42&question_id=5&appid=7&channel=c&rate=4&reason=ok" followed by the key.
	 */
	public static void doRateByPlayer(int state, Context context, RequestCallback requestCallback, int questionId, int star,
			String evaluate) {
		String url = HttpUrls.getDoRateByPlayer();
		String channel = BTSDKConstants.getChannelId();
		String userId = BtWanSharedPreferencesUtl.getInstance().getUserId();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("uid=" + userId + "&");
		sb.append("question_id=" + questionId + "&");
		sb.append("appid=" + BTSDKConstants.appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("rate=" + star + "&");
		sb.append("reason=" + evaluate);
		sb.append(BTSDKConstants.appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", BTSDKConstants.appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("question_id", questionId + "")
				.add("rate", star + "").add("reason", (TextUtils.isEmpty(evaluate)) ? "" : evaluate)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Fetches the question types. The signed text is only the app id and channel followed by
	 * BTSDKConstants.appKey, for example "appid=7&channel=c" plus the key.
	 */
	public static void getQuestionType(int state, Context context, RequestCallback requestCallback) {
		String url = HttpUrls.getGetQuestionType();
		String channel = BTSDKConstants.getChannelId();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + BTSDKConstants.appId + "&");
		sb.append("channel=" + channel);
		sb.append(BTSDKConstants.appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", BTSDKConstants.appId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign)
				.build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Posts a new question. The signed order is appid, uid, channel, title, type, desc, contract.
	 * content travels under the name desc and phone under contract, so argument names and wire
	 * names differ.
	 */
	public static void addQuestion(int state, Context context, RequestCallback requestCallback, String title, String content,
			String phone, int type) {
		String url = HttpUrls.getAddQuestion();
		String channel = BTSDKConstants.getChannelId();
		String userId = BtWanSharedPreferencesUtl.getInstance().getUserId();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + BTSDKConstants.appId + "&");
		sb.append("uid=" + userId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("title=" + title + "&");
		// type is an int and is signed as decimal text, for example "type=3", which matches the
		// form's type value.
		sb.append("type=" + type + "&");
		sb.append("desc=" + content + "&");
		sb.append("contract=" + phone);
		sb.append(BTSDKConstants.appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", BTSDKConstants.appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel)
				.add("title", (TextUtils.isEmpty(title)) ? "" : title).add("type", type + "")
				.add("desc", (TextUtils.isEmpty(content)) ? "" : content)
				.add("contract", (TextUtils.isEmpty(phone)) ? "" : phone).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign)
				.build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Queries one order. The signed text is "orderID=" plus the id and the key, so order A1 with
	 * key K digests "orderID=A1K". The name keeps its capital ID in both the signed text and the
	 * form.
	 */
	public static void payQuery(int state, Context context, RequestCallback requestCallback, String orderID,
			String appKey) {
		String url = HttpUrls.getPayQuery();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("orderID=" + orderID);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// orderID is concatenated with an empty string instead of using the TextUtils.isEmpty
		// substitution applied to the other fields.
		RequestBody requestBody = new FormBody.Builder().add("orderID", orderID + "")
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Loads one page of a single question's detail. The signed order is appid, uid, channel,
	 * question_id, page, with both ints written as decimal text, for example
	 * "question_id=5&page=1".
	 */
	public static void getQuestionInfo(int state, Context context, RequestCallback requestCallback, int questionId,
			final int page) {
		String url = HttpUrls.getQuestionInfo();
		String channel = BTSDKConstants.getChannelId();
		String userId = BtWanSharedPreferencesUtl.getInstance().getUserId();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + BTSDKConstants.appId + "&");
		sb.append("uid=" + userId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("question_id=" + questionId + "&");
		sb.append("page=" + page);
		sb.append(BTSDKConstants.appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", BTSDKConstants.appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("question_id", questionId + "")
				.add("page", page + "").add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Posts a comment on a question. The comment text is the last signed pair, and it goes into
	 * the form as given, without the empty-string substitution used for uid and channel.
	 */
	public static void addComment(int state, final Context context, RequestCallback requestCallback, int questionId,
			String content) {
		String channel = BTSDKConstants.getChannelId();
		String url = HttpUrls.getAddComment();
		String userId = BtWanSharedPreferencesUtl.getInstance().getUserId();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + BTSDKConstants.appId + "&");
		sb.append("uid=" + userId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("question_id=" + questionId + "&");
		sb.append("comment=" + content);
		sb.append(BTSDKConstants.appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", BTSDKConstants.appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("question_id", questionId + "")
				.add("comment", content)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Fetches the URL map with a plain GET through HttpUtl.getHttp. This request has no body, no
	 * sign and no key.
	 */
	public static void getUrlMap(int state, Context context, RequestCallback requestCallback) {
		String url = HttpUrls.getGetUrlMap();

		HttpUtl.getHttp(context, state, url, requestCallback);
	}

	/**
	 * Posts to the URL from HttpUrls.getRefresh_platmoney. uid is read from the preferences
	 * singleton; appId, channel and appKey are arguments. With appId 7, channel c, uid 42 and key
	 * K the digest covers "appid=7&channel=c&uid=42K".
	 */
	public static void platcoin(int state, Context context, RequestCallback requestCallback, String appId,
			String channel, String appKey) {
		String userId = BtWanSharedPreferencesUtl.getInstance().getUserId();
		String url = HttpUrls.getRefresh_platmoney();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("uid=" + userId);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Builds the same inputs, signed text and form as platcoin but sends them to the URL from
	 * HttpUrls.getMax_speed. Keep the two methods in step if the field set changes.
	 */
	public static void maxSpeed(int state, Context context, RequestCallback requestCallback, String appId, String channel,
			String appKey) {
		String userId = BtWanSharedPreferencesUtl.getInstance().getUserId();
		String url = HttpUrls.getMax_speed();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("uid=" + userId);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();
		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Lists a user's payments one page at a time. Here userId is an argument rather than read from
	 * preferences. For example, appId 7, uid 42, page 1 and key K digest "appid=7&uid=42&page=1K".
	 */
	public static void payDetaile(int state, Context context, RequestCallback requestCallback, String appId, String userId,
			int page, String appKey) {
		String url = HttpUrls.getPay_list_by_user();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("uid=" + userId + "&");
		sb.append("page=" + page);
		sb.append(appKey);

		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId).add("page", page + "")
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Requests the props for one gear id. The signed text is the app id and gear_id followed by
	 * the key, for example "appid=7&gear_id=g1K".
	 */
	public static void get_prop(int state, Context context, RequestCallback requestCallback, String gear_id, String appId,
			String appKey) {
		String url = HttpUrls.getGet_prop();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("gear_id=" + gear_id);
		sb.append(appKey);

		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("gear_id", (TextUtils.isEmpty(gear_id)) ? "" : gear_id).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign)
				.build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Sends a prop to a role. The user name is read from the preferences singleton, and server id,
	 * role id and role name come from roleInfo. roleInfo must be non-null because its getters are
	 * called unconditionally.
	 */
	public static void send_prop(int state, Context context, RequestCallback requestCallback, String appId, String appKey,
			String gear_id, String prop_id, String prop_num, RoleInfo roleInfo) {
		String url = HttpUrls.getSend_prop();
		String userName = BtWanSharedPreferencesUtl.getInstance().getUserName();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("username=" + userName + "&");
		// The signed order is appid, username, serverid, role_id, role_name, gear_id, prop_id,
		// prop_num. The form adds the same values in a different order, which does not affect the
		// digest.
		sb.append("serverid=" + roleInfo.getServerID() + "&");
		sb.append("role_id=" + roleInfo.getRoleID() + "&");
		sb.append("role_name=" + roleInfo.getRoleNAME() + "&");
		sb.append("gear_id=" + gear_id + "&");
		sb.append("prop_id=" + prop_id + "&");
		sb.append("prop_num=" + prop_num);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("gear_id", (TextUtils.isEmpty(gear_id)) ? "" : gear_id)
				.add("username", (TextUtils.isEmpty(userName)) ? "" : userName)
				.add("role_id", (TextUtils.isEmpty(roleInfo.getRoleID())) ? "" : roleInfo.getRoleID())
				.add("role_name", (TextUtils.isEmpty(roleInfo.getRoleNAME())) ? "" : roleInfo.getRoleNAME())
				.add("prop_id", (TextUtils.isEmpty(prop_id)) ? "" : prop_id).add("prop_num", prop_num + "")
				.add("serverid", roleInfo.getServerID() + "").add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Lists gift packages one page at a time. The fixed pair "system=1" sits between uid and page
	 * in the signed text, for example "appid=7&channel=c&uid=42&system=1&page=1" followed by the
	 * key.
	 */
	public static void giftList(int state, Context context, RequestCallback requestCallback, String appId, String channel,
			String userId, int page, String appKey) {
		String url = HttpUrls.getPackage_list();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("uid=" + userId + "&");
		sb.append("system=1&");
		sb.append("page=" + page);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("system", "1").add("page", page + "")
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Changes the bound user's nickname. The app id and channel come from BTSDKConstants getters
	 * and the key from the BTSDKConstants.appKey field. The signed order is username, nick_name,
	 * appid, channel.
	 */
	public static void editBindUserNick(int state, Context context, RequestCallback requestCallback, String userName,
			String nickName) {
		String url = HttpUrls.getEditBinduserNickname();
		String channel = BTSDKConstants.getChannelId();

		String appId = BTSDKConstants.getAppId();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("username=" + userName + "&");
		sb.append("nick_name=" + nickName + "&");
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel);
		sb.append(BTSDKConstants.appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// appid and nick_name are added as given, without the empty-string substitution used for
		// username and channel.
		RequestBody requestBody = new FormBody.Builder().add("appid", appId)
				.add("username", (TextUtils.isEmpty(userName)) ? "" : userName)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("nick_name", nickName)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Changes a password. The signed text is id, appid, password, newpassword followed by the key,
	 * where id is the caller's argument, for example "id=42&appid=7&password=a&newpassword=b" plus
	 * the key.
	 */
	public static void passwordChange(int state, Context context, RequestCallback requestCallback, String id, String appId,
			String password, String new_password, String appKey) {
		String url = HttpUrls.getModify_password();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("id=" + id + "&");
		sb.append("appid=" + appId + "&");
		sb.append("password=" + password + "&");
		sb.append("newpassword=" + new_password);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("password", (TextUtils.isEmpty(password)) ? "" : password).add("id", (TextUtils.isEmpty(id)) ? "" : id)
				.add("newpassword", (TextUtils.isEmpty(new_password)) ? "" : new_password)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Checks for an update. The digest covers only "system=1&version=N", with nothing appended
	 * after the version; versionCode 12 digests "system=1&version=12".
	 */
	public static void checkedApatch(int state, Context context, RequestCallback requestCallback, int versionCode) {
		String url = HttpUrls.getCheck_update();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("system=1&");
		sb.append("version=" + versionCode);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("system", "1").add("version", versionCode + "")
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Lists notices for a user one page at a time. The signed order is appid, channel, uid, page,
	 * followed by the key.
	 */
	public static void noticeList(int state, Context context, RequestCallback requestCallback, String appId, String channel,
			String userId, int page, String appKey) {
		String url = HttpUrls.getNotice_list();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("uid=" + userId + "&");
		sb.append("page=" + page);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("page", page + "")
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Fetches one notice by its int id. For example, appId 7, id 3 and key K digest
	 * "appid=7&id=3K", and the form sends id as "3".
	 */
	public static void noticeDetaile(int state, Context context, RequestCallback requestCallback, String appId, int id,
			String appKey) {
		String url = HttpUrls.getNotice_info();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("id=" + id);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("id", id + "").add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Registers an account by user name. The signed text covers username, password, appid,
	 * channel, system, maker, mobile_model, machine_code and system_version in that order.
	 * android_id, imei and random are added to the form only.
	 */
	public static void registerByUsername(int state, Context context, RequestCallback requestCallback, String userName,
			String password, String appId, String channel, String appKey, String machineCode, String maker,
			String mobileModel, String systemVersion) {
		String url = HttpUrls.getRegister_by_user();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("username=" + userName + "&");
		sb.append("password=" + password + "&");
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("system=1&");
		sb.append("maker=" + maker + "&");
		sb.append("mobile_model=" + mobileModel + "&");
		sb.append("machine_code=" + machineCode + "&");
		sb.append("system_version=" + systemVersion);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("username", (TextUtils.isEmpty(userName)) ? "" : userName)
				.add("password", (TextUtils.isEmpty(password)) ? "" : password).add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("system", "1").add("channel", (TextUtils.isEmpty(channel)) ? "" : channel)
				.add("machine_code", (TextUtils.isEmpty(machineCode)) ? "" : machineCode)
				.add("maker", (TextUtils.isEmpty(maker)) ? "" : maker)
				.add("android_id", TelephoneUtl.getAndroidId(context))
				.add("imei", TelephoneUtl.getIMEI(context))
				.add("mobile_model", (TextUtils.isEmpty(mobileModel)) ? "" : mobileModel)
				.add("system_version", (TextUtils.isEmpty(systemVersion)) ? "" : systemVersion)
				.add("random", channel + "-" + BTSDKConstants.getRandom())
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
		// Logs BTSDKConstants.getRandom() under the SYSdk tag after the request has been handed to
		// HttpUtl. The value is fetched again here rather than reused from the form.
		Log.i("SYSdk", "registerByUsername random is " + BTSDKConstants.getRandom());
	}

	/**
	 * Registers through the URL from HttpUrls.getRegister_by_trial without any user name. The
	 * signed text starts at password and otherwise follows registerByUsername's order, ending with
	 * system_version and the key.
	 */
	public static void oneKeyPlay(int state, final Context context, final RequestCallback requestCallback,
			final String password, final String appId, final String appKey, final String channel, final String machineCode,
			final String maker, final String mobileModel, final String systemVersion) {
		final String url = HttpUrls.getRegister_by_trial();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("password=" + password + "&");
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("system=1&");
		sb.append("maker=" + maker + "&");
		sb.append("mobile_model=" + mobileModel + "&");
		sb.append("machine_code=" + machineCode + "&");
		sb.append("system_version=" + systemVersion);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("password", (TextUtils.isEmpty(password)) ? "" : password)
				.add("appid", (TextUtils.isEmpty(appId)) ? "" : appId).add("channel", (TextUtils.isEmpty(channel)) ? "" : channel)
				.add("system", "1").add("machine_code", (TextUtils.isEmpty(machineCode)) ? "" : machineCode)
				.add("maker", (TextUtils.isEmpty(maker)) ? "" : maker)
				.add("mobile_model", (TextUtils.isEmpty(mobileModel)) ? "" : mobileModel)
				.add("system_version", (TextUtils.isEmpty(systemVersion)) ? "" : systemVersion)
				.add("random", channel + "-" + BTSDKConstants.getRandom())
				.add("android_id", TelephoneUtl.getAndroidId(context))
				.add("imei", TelephoneUtl.getIMEI(context))
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
		// Logs the random value under the SYSdk tag with its own call to
		// BTSDKConstants.getRandom(), in the same way registerByUsername does.
		Log.i("SYSdk", "oneKeyPlay random is " + BTSDKConstants.getRandom());
	}

	/**
	 * Checks an SMS code. The signed order here is mobile, code, appid, which differs from bind's
	 * order: "mobile=555&code=1234&appid=7" followed by the key.
	 */
	public static void verifyPhone(int state, Context context, RequestCallback requestCallback, String appId, String mobile,
			String appKey, String code) {
		String url = HttpUrls.getCheck_smscode();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("mobile=" + mobile + "&");
		sb.append("code=" + code + "&");
		sb.append("appid=" + appId);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("mobile", (TextUtils.isEmpty(mobile)) ? "" : mobile).add("code", (TextUtils.isEmpty(code)) ? "" : code)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Registers with a mobile number and SMS code. The signed text begins with code and mobile,
	 * then follows the same password-to-system_version sequence as registerByUsername. android_id,
	 * imei and random are not signed.
	 */
	public static void registerByPhone(int state, Context context, RequestCallback requestCallback, String code, String mobile,
			String password, String appId, String channel, String appKey, String machineCode, String maker,
			String mobileModel, String systemVersion) {
		String url = HttpUrls.getRegister_by_mobile();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("code=" + code + "&");
		sb.append("mobile=" + mobile + "&");
		sb.append("password=" + password + "&");
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("system=1&");
		sb.append("maker=" + maker + "&");
		sb.append("mobile_model=" + mobileModel + "&");
		sb.append("machine_code=" + machineCode + "&");
		sb.append("system_version=" + systemVersion);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("code", (TextUtils.isEmpty(code)) ? "" : code)
				.add("mobile", (TextUtils.isEmpty(mobile)) ? "" : mobile).add("password", (TextUtils.isEmpty(password)) ? "" : password)
				.add("appid", (TextUtils.isEmpty(appId)) ? "" : appId).add("system", "1")
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel)
				.add("machine_code", (TextUtils.isEmpty(machineCode)) ? "" : machineCode)
				.add("maker", (TextUtils.isEmpty(maker)) ? "" : maker)
				.add("mobile_model", (TextUtils.isEmpty(mobileModel)) ? "" : mobileModel)
				.add("system_version", (TextUtils.isEmpty(systemVersion)) ? "" : systemVersion)
				.add("random", channel + "-" + BTSDKConstants.getRandom())
				.add("android_id", TelephoneUtl.getAndroidId(context))
				.add("imei", TelephoneUtl.getIMEI(context))
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
		// Logs the random value under the SYSdk tag after posting, read again from
		// BTSDKConstants.getRandom().
		Log.i("SYSdk", "registerByPhone random is " + BTSDKConstants.getRandom());
	}

	/**
	 * Posts mobile, username and token to the URL from HttpUrls.getCheckSwitchUser. The signed
	 * order is mobile, username, token, appid, channel, system=1, machine_code. random is sent but
	 * not signed.
	 */
	public static void checkSwitchUser(int state, Context context, RequestCallback requestCallback, String mobile, String userName,
			String token, String appId, String appKey, String channel, String machineCode) {
		String url = HttpUrls.getCheckSwitchUser();
		UIStringBuilder sb = new UIStringBuilder();
		sb.append("mobile=" + mobile + "&");
		sb.append("username=" + userName + "&");
		sb.append("token=" + token + "&");
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("system=1&");
		sb.append("machine_code=" + machineCode);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("mobile", (TextUtils.isEmpty(mobile)) ? "" : mobile)
				.add("username", (TextUtils.isEmpty(userName)) ? "" : userName)
				.add("token", (TextUtils.isEmpty(token)) ? "" : token).add("appid", (TextUtils.isEmpty(appId)) ? "" : appId).add("system", "1")
				.add("random", channel + "-" +BTSDKConstants.getRandom())
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel)
				.add("machine_code", (TextUtils.isEmpty(machineCode)) ? "" : machineCode)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Submits a real name and id card number for a user. The name is URL-decoded before use, so
	 * the signed text and the form both carry the decoded form.
	 */
	public static void authentication(int state, Context context, RequestCallback requestCallback, String appId,
			String userId, String cardNumber, String userName, String appKey) {
		try {
			// URLDecoder turns both "%20" and "+" into spaces, so "a%20b" and "a+b" each become "a
			// b". If UTF-8 is reported unsupported, the stack trace is printed and the name is
			// left as passed.
			userName = URLDecoder.decode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = HttpUrls.getId_auth();
		UIStringBuilder sb = new UIStringBuilder();
		// The signed order is uid, real_name, id_card, appid, then the key. The form adds these
		// values in a different order, which does not affect the digest.
		sb.append("uid=" + userId + "&");
		sb.append("real_name=" + userName + "&");
		sb.append("id_card=" + cardNumber + "&");
		sb.append("appid=" + appId);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId).add("id_card", (TextUtils.isEmpty(cardNumber)) ? "" : cardNumber)
				.add("real_name", (TextUtils.isEmpty(userName)) ? "" : userName).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign)
				.build();
		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Resets a password using a token. The user id is signed and sent under the name id, for
	 * example "id=42&password=p&token=t&appid=7" followed by the key.
	 */
	public static void resetPassword(int state, Context context, RequestCallback requestCallback, String appId, String token,
			String userId, String password, String appKey) {
		String url = HttpUrls.getForget_password();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("id=" + userId + "&");
		sb.append("password=" + password + "&");
		sb.append("token=" + token + "&");
		sb.append("appid=" + appId);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("id", (TextUtils.isEmpty(userId)) ? "" : userId)
				.add("appid", (TextUtils.isEmpty(appId)) ? "" : appId).add("token", (TextUtils.isEmpty(token)) ? "" : token)
				.add("password", (TextUtils.isEmpty(password)) ? "" : password)
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Starts a payment. The signed text has seventeen pairs, from the fixed "deviceType=1" through
	 * extend, followed by the key. origPrice, android_id and imei appear only in the form.
	 */
	public static void startPay(int state, Context context, RequestCallback requestCallback, String appId, String channel,
			String uid, int serverID, String serverNAME, String roleID, String roleNAME, String productID,
			String productNAME, int payType, float amount, float origPrice, String extend, String cardID, String cardPass,
			String cardMoney, String appKey, int payMode) {
		String url = HttpUrls.getPayStart();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("deviceType=1&");
		sb.append("appid=" + appId + "&");
		sb.append("channel=" + channel + "&");
		sb.append("uid=" + uid + "&");
		sb.append("serverID=" + serverID + "&");
		sb.append("serverNAME=" + serverNAME + "&");
		sb.append("roleID=" + roleID + "&");
		sb.append("roleNAME=" + roleNAME + "&");
		sb.append("productID=" + productID + "&");
		sb.append("productNAME=" + productNAME + "&");
		sb.append("payType=" + payType + "&");
		sb.append("payMode=" + payMode + "&");
		sb.append("cardID=" + cardID + "&");
		sb.append("cardPass=" + cardPass + "&");
		sb.append("cardMoney=" + cardMoney + "&");
		// amount is a float, so both the signed text and the form use Java's float-to-text
		// conversion: 6f becomes "6.0" and 0.99f becomes "0.99".
		sb.append("amount=" + amount + "&");
		sb.append("extend=" + extend);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// An empty or null cardMoney is sent as "0" rather than an empty string. origPrice is
		// written as float text in the same way as amount.
		RequestBody requestBody = new FormBody.Builder().add("deviceType", "1").add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("uid", (TextUtils.isEmpty(uid)) ? "" : uid)
				.add("serverID", serverID + "").add("serverNAME", (TextUtils.isEmpty(serverNAME)) ? "" : serverNAME)
				.add("roleID", roleID + "").add("roleNAME", (TextUtils.isEmpty(roleNAME)) ? "" : roleNAME).add("productID", productID + "")
				.add("productNAME", (TextUtils.isEmpty(productNAME)) ? "" : productNAME).add("payType", payType + "")
				.add("payMode", payMode + "")
				.add("cardID", (TextUtils.isEmpty(cardID)) ? "" : cardID)
				.add("cardPass", (TextUtils.isEmpty(cardPass)) ? "" : cardPass)
				.add("cardMoney", (TextUtils.isEmpty(cardMoney)) ? "0" : cardMoney).add("amount", amount + "")
				.add("origPrice", origPrice+"")
				.add("extend", (TextUtils.isEmpty(extend)) ? "" : extend)
				.add("android_id", TelephoneUtl.getAndroidId(context))
				.add("imei", TelephoneUtl.getIMEI(context))
				.add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Delegates to payReady with state 1, the app id and key from BTSDKConstants fields and the
	 * user id from the preferences singleton.
	 */
	public static void gmPay(final Context context, PayParams payParams, final RequestCallback requestCallback) {
		payReady(1, context, requestCallback, BTSDKConstants.appId, BtWanSharedPreferencesUtl.getInstance().getUserId(),
				BTSDKConstants.appKey);
	}

	/**
	 * Posts appid and uid to the URL from HttpUrls.getPayReady. The signed text is
	 * "appid=7&uid=42" followed by the key.
	 */
	public static void payReady(int state, Context context, RequestCallback requestCallback, String appId, String userId,
			String appKey) {
		String url = HttpUrls.getPayReady();

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("appid=" + appId + "&");
		sb.append("uid=" + userId);
		sb.append(appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder().add("appid", (TextUtils.isEmpty(appId)) ? "" : appId)
				.add("uid", (TextUtils.isEmpty(userId)) ? "" : userId).add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();

		HttpUtl.postHttp(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Reports role data. Type, server, role, level, money and vip all come from data, which must
	 * be non-null. The device id comes from TelephoneUtl.getImei, and the app, channel and user
	 * values come from BTSDKConstants and preferences.
	 */
	public static void reportData(int state, Context context, RequestCallback requestCallback, RoleInfo data) {
		String url = HttpUrls.getReportData();

		String channel = BTSDKConstants.getChannelId();
		String userId = BtWanSharedPreferencesUtl.getInstance().getUserId();
		String appId = BTSDKConstants.getAppId();
		String imei = TelephoneUtl.getImei(context);

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("type=" + data.getDataType() + "&");
		sb.append("channel=" + channel + "&");
		sb.append("appid=" + appId + "&");

		// This request uses its own field names: deviceID and userID where other requests use
		// machine_code and uid, plus serverName and roleName.
		sb.append("deviceID=" + imei + "&");
		sb.append("userID=" + userId + "&");
		sb.append("serverID=" + data.getServerID() + "&");

		sb.append("serverName=" + data.getServerNAME() + "&");
		sb.append("roleID=" + data.getRoleID() + "&");
		sb.append("roleName=" + data.getRoleNAME() + "&");

		sb.append("roleLevel=" + data.getRoleLevel() + "&");
		sb.append("money=" + data.getMoneyNum() + "&");
		sb.append("vip=" + data.getVipLevel());
		sb.append(BTSDKConstants.appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Apart from channel and sign, every value is added to the form exactly as it comes from
		// data or the lookups above, without empty-string substitution.
		RequestBody requestBody = new FormBody.Builder().add("appid", appId).add("type", data.getDataType() + "")
				.add("channel", (TextUtils.isEmpty(channel)) ? "" : channel).add("deviceID", imei).add("userID", userId)
				.add("serverID", data.getServerID() + "").add("serverName", data.getServerNAME()).add("roleID", data.getRoleID())
				.add("roleName", data.getRoleNAME()).add("roleLevel", data.getRoleLevel() + "").add("money", data.getMoneyNum() + "")
				.add("vip", data.getVipLevel() + "").add("sign", (TextUtils.isEmpty(sign)) ? "" : sign).build();
		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}

	/**
	 * Reports an action string along with device details from TelephoneUtl: brand as maker, model,
	 * system version and MAC. The getImei value is sent as machine_code.
	 */
	public static void reportSdkActivity(int state, Context context, RequestCallback requestCallback, String action) {
		String url = HttpUrls.getReportSdkActivity();

		String channel = BTSDKConstants.getChannelId();
		String userId = BtWanSharedPreferencesUtl.getInstance().getUserId();
		String appId = BTSDKConstants.getAppId();
		String imei = TelephoneUtl.getImei(context);

		UIStringBuilder sb = new UIStringBuilder();
		sb.append("uid=" + userId + "&");
		sb.append("action=" + action + "&");
		sb.append("system=1&");
		sb.append("appid=" + appId + "&");

		sb.append("channel=" + channel + "&");
		// Each TelephoneUtl getter is called once while building the signed text and again while
		// building the form. Both sides use whatever the getter returns on that call.
		sb.append("maker=" + TelephoneUtl.getDeviceBrandName() + "&");
		sb.append("mobile_model=" + TelephoneUtl.getSystemModel() + "&");

		sb.append("machine_code=" + imei + "&");
		sb.append("system_version=" + TelephoneUtl.getSystemVersion() + "&");
		sb.append("mac=" + TelephoneUtl.getMac_());
		sb.append(BTSDKConstants.appKey);
		String sign = "";
		try {
			sign = EncryptionUtils.getMD5(sb.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Every value here, including sign, is added without the empty-string substitution that
		// the other methods apply.
		RequestBody requestBody = new FormBody.Builder().add("uid", userId).add("action", action).add("system", "1")
				.add("appid", appId).add("channel", channel)
				.add("maker", TelephoneUtl.getDeviceBrandName()).add("mobile_model", TelephoneUtl.getSystemModel())
				.add("machine_code", imei).add("system_version", TelephoneUtl.getSystemVersion()).add("mac", TelephoneUtl.getMac_())
				.add("sign", sign).build();
		HttpUtl.postHttpNoLoading(context, state, url, requestBody, requestCallback);
	}
}
