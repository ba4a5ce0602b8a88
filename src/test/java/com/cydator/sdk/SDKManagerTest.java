/*
 * Drives the SDK aggregator through the example GameActivity under Robolectric. Each test starts
 * the game and presses its buttons, then checks the lines the game writes to its on-screen log,
 * the user token held by SDKManager and what the StubServer modules recorded. StubServer is
 * started before every test and TestSdk is reset after it, so server state such as blocked
 * accounts, recorded events and refusal flags does not carry over. Work done off the main thread
 * is awaited with waitUntil or waitForLog rather than assumed to be finished.
 */
package com.cydator.sdk;

import static com.torrovo.sdk.TestSdk.log;
import static com.torrovo.sdk.TestSdk.loginScreen;
import static com.torrovo.sdk.TestSdk.submit;
import static com.torrovo.sdk.TestSdk.waitForLog;
import static com.torrovo.sdk.TestSdk.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.cydator.game.GameActivity;
import com.cydator.game.R;
import com.fenrero.sdk.ui.login.LoginActivity;
import com.fenrero.sdk.util.TSYSDK;
import com.torrovo.sdk.DefaultSDKListener;
import com.torrovo.sdk.TestSdk;
import com.torrovo.sdk.UnifySDK;
import com.torrovo.sdk.entry.PayResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.AggregatorModule;
import stubs.server.PlatformModule;
import stubs.server.StubServer;

/**
 * The aggregator driven from the example game: SDKManager → Unify89K adapter → UnifySDK → the
 * TSYSDK stand-in, with the servers' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

	/**
	 * Set by startGame; tests that never call it leave it null.
	 */
	private GameActivity game;

	@Before
	public void setUp() {
		StubServer.start();
	}

	@After
	public void tearDown() throws Exception {
		TestSdk.reset();
	}

	private void startGame() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Runs the callbacks posted to the main looper, so the init result is logged before the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		game.findViewById(id).performClick();
	}

	private void login(String account) throws InterruptedException {
		submit(loginScreen(game), account);
		// Login finishes asynchronously, so the helper waits until the game has logged the
		// logged-in user.
		waitUntil(() -> log(game).contains("login: user"));
	}

	@Test
	public void appStartReachesUnifySDKThroughTheProxy() {
		// No game is started here: the application Robolectric creates at start-up is already the
		// one that SDKManager and UnifySDK hold.
		assertSame(RuntimeEnvironment.getApplication(), SDKManager.getInstance().getApplication());
		assertSame(RuntimeEnvironment.getApplication(), UnifySDK.getInstance().getApplication());
		assertEquals(1001, UnifySDK.getInstance().getAppID());
		assertEquals("http://localhost/api/v1/user/auth", UnifySDK.getInstance().getSDKParams().getString("Unify_AUTH_URL"));
	}

	@Test
	@Config(application = SuperSYApplicationBK.class)
	public void alternativeApplicationStartsTheGameToo() {
		startGame();
		assertTrue(RuntimeEnvironment.getApplication() instanceof SuperSYApplicationBK);
		assertSame(RuntimeEnvironment.getApplication(), SDKManager.getInstance().getApplication());
		assertEquals("result 1: initSuccess\n", log(game));
	}

	@Test
	public void initSucceedsAndOpensTheChannelLogin() {
		startGame();
		assertEquals("result 1: initSuccess\n", log(game));
		assertEquals(LoginActivity.class.getName(), shadowOf(game).peekNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noUserPluginConfiguredFailsInit() {
		// The metadata key is removed before the game starts, so init reads no user plugin, logs
		// result code 2 and starts no login activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.remove("SDK_USER_PLUGIN");
		startGame();
		assertEquals("result 2: no user plugin configured\n", log(game));
		assertNull(shadowOf(game).peekNextStartedActivity());
	}

	@Test
	public void loginOnTheChannelScreenGivesTheVerifiedUToken() throws Exception {
		startGame();
		login("alice");
		assertEquals("result 1: initSuccess\nlogin: user 10001 (u10001)\n", log(game));
		assertEquals("10001", SDKManager.getInstance().getUToken().getUserID());
	}

	@Test
	public void refusedLoginReportsLoginFailed() throws Exception {
		startGame();
		// The platform refuses this account, so the channel login itself fails with result 5.
		PlatformModule.block("mallory");
		submit(loginScreen(game), "mallory");
		waitForLog(game, "result 5: loginfail");

		click(R.id.game_login);
		login("alice");
		// After a good login the aggregator now refuses verification, so the next login fails, the
		// earlier token is cleared and a payment is refused as not logged in.
		AggregatorModule.refuseLogins = true;
		click(R.id.game_login);
		submit(loginScreen(game), "bob");
		waitForLog(game, "result 5: login not verified");
		assertNull(SDKManager.getInstance().getUToken());
		click(R.id.game_pay);
		waitForLog(game, "result 11: not logged in");
	}

	@Test
	public void roleDataReachesTheChannelAndThePlatform() throws Exception {
		startGame();
		login("dave");
		click(R.id.game_create_role);
		click(R.id.game_enter);
		click(R.id.game_level_up);

		assertEquals("勇者", new JSONObject(TSYSDK.getInstance().roleInfo).getString("roleName"));
		// Reports reach the platform asynchronously; the five events are the login plus four role
		// events from the three clicks, with RoleEnter appearing twice.
		waitUntil(() -> PlatformModule.events().size() == 5);
		List<String> events = new ArrayList<String>();
		for (String event : PlatformModule.events()) {
			events.add(new JSONObject(event).getString("event"));
		}
		assertEquals(Arrays.asList("UserLogin", "RoleCreate", "RoleEnter", "RoleEnter", "RoleLevelUp"), events);
		// The fifth event, the level-up, carries the new level 2.
		assertEquals("2", new JSONObject(PlatformModule.events().get(4)).getJSONObject("properites").getString("role_level"));
	}

	@Test
	public void payFailsUnpaidAndSucceedsPaid() throws Exception {
		startGame();
		login("erin");
		click(R.id.game_pay);
		waitForLog(game, "result 11: payfail");

		// With paid set, the channel's pay succeeds and the aggregator records order 900002 at
		// 6.0.
		TSYSDK.setPaid(true);
		click(R.id.game_pay);
		waitForLog(game, "result 10: paysuccess");
		assertEquals("6.0", AggregatorModule.order("900002").getString("price"));

		PayResult[] platformOrder = new PayResult[1];
		// Replacing the listener on UnifySDK captures the raw PayResult, whose amount for a price
		// of 2.35 is 235, a hundredfold.
		UnifySDK.getInstance().setSDKListener(new DefaultSDKListener() {
			@Override
			public void onPayResult(PayResult result) {
				platformOrder[0] = result;
			}
		});
		PayParams fen = new PayParams();
		fen.setPrice(2.35f);
		SDKManager.getInstance().pay(fen);
		waitUntil(() -> platformOrder[0] != null);
		assertEquals(235, platformOrder[0].getAmount());
	}

	@Test
	public void payWithoutAKnownUserIsRefused() throws Exception {
		startGame();
		click(R.id.game_pay);
		waitForLog(game, "result 11: not logged in");

		login("erin");
		// Restarting clears the server's users, so the token the client still holds names an
		// unknown user.
		StubServer.start(); // the server restarts and no longer knows the user
		click(R.id.game_pay);
		waitForLog(game, "result 11: unknown user");
	}

	@Test
	public void channelAndGameLogoutReachTheGame() throws Exception {
		startGame();
		login("grace");
		click(R.id.game_login);
		LoginActivity screen = loginScreen(game);
		// Feeds the login screen an expired-session reply for user/info; confirming the notice
		// dialog logs the game out and clears the token.
		screen.requestDidSuccess("user/info", new JSONObject("{\"errcode\":\"100003\",\"errmsg\":\"登录已过期\"}"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tsy_notice_confirm).performClick();
		assertTrue(log(game).endsWith("logged out\n"));
		assertNull(SDKManager.getInstance().getUToken());

		submit(loginScreen(screen), "grace");
		waitUntil(() -> SDKManager.getInstance().getUToken() != null);
		// A logout from the game's own button also reaches the game's log and clears the token.
		click(R.id.game_logout);
		assertTrue(log(game).endsWith("login: user 10001 (u10001)\nlogged out\n"));
		assertNull(SDKManager.getInstance().getUToken());
	}

	@Test
	public void exitDialogOnConfirmEndsTheGameAndTheProcess() {
		startGame();
		game.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancelling the tip dialog that back opens leaves the game running.
		dialog.findViewById(R.id.unify_sdk_tip_cancel).performClick();
		assertFalse(game.isFinishing());

		click(R.id.game_exit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm != dialog && confirm.isShowing());
		final List<Integer> exits = new ArrayList<Integer>();
		SecurityManager before = System.getSecurityManager();
		// The replacement SecurityManager allows every permission, so restoring the old one later
		// works, and turns System.exit into a recorded status plus a SecurityException, which the
		// click then throws instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit trapped");
			}
		});
		try {
			assertThrows(SecurityException.class, () -> confirm.findViewById(R.id.unify_sdk_tip_confirm).performClick());
		} finally {
			// Restored in finally, so a failed assertion cannot leave exit trapped for later
			// tests.
			System.setSecurityManager(before);
		}
		// Exactly one exit, with status 0, and the activity is finishing as well.
		assertEquals(Arrays.asList(0), exits);
		assertTrue(game.isFinishing());
	}
}
