/*
 * Drives the unified SDK as a game does, under Robolectric. setUp starts StubServer, builds a bare
 * activity as the game and registers a listener that records each onResult as "code msg" and keeps
 * the last login and pay results. Tests then call init, the User or Pay plugins or lifecycle
 * methods, and check those records, TSYSDK's fields and PlatformModule's events. Login passes
 * through the channel's login screen, built from the game's next started intent, replies are
 * awaited with waitUntil, and tearDown resets the singletons.
 */
package com.torrovo.sdk;

import static com.torrovo.sdk.TestSdk.loginScreen;
import static com.torrovo.sdk.TestSdk.submit;
import static com.torrovo.sdk.TestSdk.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.TextView;

import com.cydator.game.R;
import com.fenrero.sdk.network.TRequest;
import com.fenrero.sdk.ui.login.LoginActivity;
import com.fenrero.sdk.util.TSYSDK;
import com.torrovo.sdk.entry.GameRoleInfo;
import com.torrovo.sdk.entry.LoginResult;
import com.torrovo.sdk.entry.PayInfo;
import com.torrovo.sdk.entry.PayResult;
import com.torrovo.sdk.plugin.Pay;
import com.torrovo.sdk.plugin.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.PlatformModule;
import stubs.server.StubServer;

/**
 * The unified SDK's work through the channel SDK TSYSDK (stand-in) and the platform's server
 * (stand-in), from the game's calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKImplTest {

	/**
	 * Every onResult call, in call order; tests compare the whole list, so an extra, missing or
	 * reordered callback fails them.
	 */
	private final List<String> results = new ArrayList<String>();
	/**
	 * Stays null until onLogin fires, which is what loginAs waits for; paid works the same way for
	 * onPayResult.
	 */
	private LoginResult login;
	private PayResult paid;
	private Activity game;

	@Before
	public void setUp() {
		StubServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		UnifySDK.getInstance().setSDKListener(new DefaultSDKListener() {
			@Override
			public void onResult(int code, String msg) {
				results.add(code + " " + msg);
			}

			@Override
			public void onLogin(LoginResult result) {
				login = result;
			}

			@Override
			public void onPayResult(PayResult result) {
				paid = result;
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		TestSdk.reset();
	}

	/**
	 * Both calls come before any plugin call; afterwards results holds "1 success", which is why
	 * every expected list starts with it.
	 */
	private void init() {
		UnifySDK.getInstance().init(game);
		UnifySDK.getInstance().onCreate(game);
	}

	/**
	 * User.login only starts the channel's login screen as an intent; loginScreen builds and sets
	 * up that activity, since Robolectric does not launch it.
	 */
	private LoginActivity openLogin() {
		User.getInstance().login(game);
		return loginScreen(game);
	}

	private void loginAs(String account) throws Exception {
		submit(openLogin(), account);
		waitUntil(() -> login != null);
	}

	@Test
	public void initReportsSuccess() {
		init();
		assertEquals(Arrays.asList("1 success"), results);
	}

	@Test
	public void loginOnTheChannelScreenIsVerifiedByThePlatform() throws Exception {
		init();
		loginAs("alice");
		assertEquals("alice", login.getOpenId());
		// The token passed to the game is the sign the channel screen stored, and the user id
		// comes from the platform's verification answer.
		assertEquals(TSYSDK.USER_SIGN, login.getToken());
		assertEquals(10001L, User.getInstance().getUserInfo().getUserID());
	}

	@Test
	public void refusedLoginReportsTheServersMessageAndStatus() throws Exception {
		init();
		// This account is refused, so the error arrives as code 3 with the server's message and
		// its status 1003 in parentheses, and no user info is kept.
		PlatformModule.block("mallory");
		submit(openLogin(), "mallory");
		waitUntil(() -> results.size() > 1);
		assertEquals(Arrays.asList("1 success", "3 账号已被封禁(1003)"), results);
		assertNull(User.getInstance().getUserInfo());
	}

	@Test
	public void emptyAccountReportsLoginFailed() {
		init();
		submit(openLogin(), "");
		// The screen rejects the empty account itself and synchronously, so there is no wait and
		// the code in parentheses is the screen's own.
		assertEquals(Arrays.asList("1 success", "3 登录失败(" + LoginActivity.ERROR_EMPTY_ACCOUNT + ")"), results);
	}

	@Test
	public void channelScreenHasTheTitleBarWhoseCloseCancelsLogin() {
		init();
		LoginActivity screen = openLogin();
		assertEquals("登录", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.title_icon_left).getVisibility());
		View close = screen.findViewById(R.id.title_icon_right);
		assertEquals(View.VISIBLE, close.getVisibility());

		close.performClick();
		assertEquals(Arrays.asList("1 success", "3 登录取消"), results);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void enterGameReachesTheChannelAndRoleEventsAreUploaded() throws Exception {
		init();
		loginAs("dave");
		GameRoleInfo role = new GameRoleInfo();
		role.setServerId("s1");
		role.setRoleId("r1");
		role.setRoleName("勇者");
		role.setDataType(GameRoleInfo.TYPE_CREATE_ROLE);
		User.getInstance().submitGameRoleInfo(game, role);
		// A role creation is not handed to the channel: roleInfo stays null until the enter-game
		// event, yet both events are uploaded to the platform.
		assertNull(TSYSDK.getInstance().roleInfo);
		role.setDataType(GameRoleInfo.TYPE_ENTER_GAME);
		User.getInstance().submitGameRoleInfo(game, role);

		JSONObject entered = new JSONObject(TSYSDK.getInstance().roleInfo);
		assertEquals("dave", entered.getString("userName"));
		assertEquals("r1", entered.getString("roleId"));
		waitUntil(() -> PlatformModule.events().size() == 3);
		List<String> events = new ArrayList<String>();
		for (String event : PlatformModule.events()) {
			events.add(new JSONObject(event).getString("event"));
		}
		assertEquals(Arrays.asList("UserLogin", "RoleCreate", "RoleEnter"), events);
		JSONObject enter = new JSONObject(PlatformModule.events().get(2)).getJSONObject("properites");
		assertEquals("r1", enter.getString("role_id"));
		assertEquals("10001", enter.getString("user_id"));
	}

	@Test
	public void sessionEndReportsTheTimeSinceTheSessionsFirstEvent() throws Exception {
		init();
		loginAs("dave");
		// One second of sleep before onStop ends the session gives a duration of 1, counted from
		// UserLogin, the session's first event.
		Thread.sleep(1000);
		UnifySDK.getInstance().onStop(game);

		waitUntil(() -> PlatformModule.events().size() == 2);
		JSONObject end = new JSONObject(PlatformModule.events().get(1));
		assertEquals("SessionEnd", end.getString("event"));
		assertEquals(1, end.getJSONObject("properites").getInt("duration"));
	}

	@Test
	public void eventsAreUploadedWhenTheAppsLabelIsALiteral() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		// With labelRes 0 the app's label is the literal nonLocalizedLabel rather than a string
		// resource; event upload must not depend on a resource label.
		info.labelRes = 0;
		info.nonLocalizedLabel = "Game";
		init();
		loginAs("dave");
		waitUntil(() -> PlatformModule.events().size() == 1);
		assertEquals("UserLogin", new JSONObject(PlatformModule.events().get(0)).getString("event"));
	}

	private PayInfo payInfo() {
		PayInfo info = new PayInfo();
		info.setServerId("s1");
		info.setProductId("gem60");
		info.setProductName("60钻石");
		info.setProductDesc("60钻石");
		info.setQuantity(1);
		info.setAmount(600);
		info.setCpOrderNo("cp-1");
		info.setCpExtInfo("cp-1");
		return info;
	}

	@Test
	public void paidBillingReportsTheServersOrder() throws Exception {
		// Makes the channel's billing succeed; without it the payment ends as code 7 支付失败 and
		// onPayResult is not called.
		TSYSDK.setPaid(true);
		init();
		loginAs("erin");
		Pay.getInstance().pay(game, payInfo());
		waitUntil(() -> paid != null);
		assertEquals("100001", paid.getOrderId());
		assertEquals(600, paid.getAmount());
		assertEquals("gem60", paid.getProductId());
		assertEquals("cp-1", paid.getExtension());
		assertEquals(10001L, paid.getUserId());
	}

	@Test
	public void unpaidBillingReportsPayFailed() throws Exception {
		init();
		loginAs("erin");
		Pay.getInstance().pay(game, payInfo());
		waitUntil(() -> results.size() > 1);
		assertEquals(Arrays.asList("1 success", "7 支付失败"), results);
		assertNull(paid);
	}

	@Test
	public void gameLogoutGoesThroughTheChannel() throws Exception {
		init();
		loginAs("frank");
		User.getInstance().logout(game);
		assertEquals(Arrays.asList("1 success", "4 账号退出"), results);
		// Logout goes through the channel, which clears USER_SIGN to the empty string, and is
		// reported as code 4.
		assertEquals("", TSYSDK.USER_SIGN);
	}

	@Test
	public void expiredSessionOnAChannelScreenLogsOutAndOpensLoginAgain() throws Exception {
		init();
		loginAs("grace");
		LoginActivity screen = openLogin();
		// Feeds the screen a user/info reply with errcode 100003 as if from the server; the screen
		// shows its errmsg in a notice dialog.
		screen.requestDidSuccess("user/info", new JSONObject("{\"errcode\":\"100003\",\"errmsg\":\"登录已过期\"}"));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("登录已过期", ((TextView) notice.findViewById(R.id.tsy_notice_msg)).getText().toString());

		// Confirming logs out (code 4, the token request param removed), starts LoginActivity
		// again and finishes this screen.
		notice.findViewById(R.id.tsy_notice_confirm).performClick();
		assertEquals(Arrays.asList("1 success", "4 账号退出"), results);
		assertNull(TRequest.getParamsValueByKey("token"));
		Intent again = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitDialogConfirmsOrCancels() {
		init();
		User.getInstance().exit(game);
		// Confirm is reported as code 8 and cancel as code 9, both with an empty message.
		ShadowDialog.getLatestDialog().findViewById(R.id.unify_sdk_tip_confirm).performClick();
		User.getInstance().exit(game);
		ShadowDialog.getLatestDialog().findViewById(R.id.unify_sdk_tip_cancel).performClick();
		assertEquals(Arrays.asList("1 success", "8 ", "9 "), results);
	}
}
