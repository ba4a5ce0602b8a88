/*
 * Drives the game activity under Robolectric against the local StubServer and checks SY channel
 * init and login through the game's log, its toasts and the dialogs it shows. setUp starts the
 * server and selects the SY channel before each test. tearDown resets TestSdk and SYTestSdk after
 * each test. SyModule's static fields choose which server call is slow or failing, and a test may
 * change them between steps so that a later retry succeeds.
 */
package com.cydator.sdk;

import static com.cydator.sdk.SYTestSdk.logIn;
import static com.torrovo.sdk.TestSdk.log;
import static com.torrovo.sdk.TestSdk.shown;
import static com.torrovo.sdk.TestSdk.waitForLog;
import static com.torrovo.sdk.TestSdk.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydator.game.GameActivity;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.ui.dialog.LoggingDialog;
import com.sy.sdk.ui.dialog.LoginDialog;
import com.torrovo.sdk.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;
import stubs.server.SyModule;

/**
 * The SY channel driven from the example game: SDKManager → SYUser/SYPay → cydator SYSdk → the SY
 * SDK and its dialogs (from the resource APK), with the servers' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SYChannelTest {

	/**
	 * Holds the activity from the latest startGame; a test that starts twice replaces it.
	 */
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		SYTestSdk.useSYChannel();
	}

	@After
	public void tearDown() throws Exception {
		TestSdk.reset();
		SYTestSdk.reset();
	}

	private void startGame() {
		// Robolectric's setup() takes the activity through create, start, resume and visible
		// before get() returns it.
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void initReadsTheChannelLoadsTheResourcesAndReportsSuccess() throws Exception {
		startGame();
		waitForLog(game, "result 1: init success");
		assertEquals("1009", BTSDKConstants.getChannelId());
		// File.length() gives 0 for a missing file, so a positive length shows the resource APK
		// was written under the files directory.
		assertTrue(new File(game.getFilesDir(), "SYSDK/Resource/SYSdkResources.apk").length() > 0);
		shown(game, LoginDialog.class);
	}

	@Test
	public void unreachableUrlMapFailsInit() throws Exception {
		// With the server stopped, no request can connect, so init must report code 2.
		StubServer.stop();
		startGame();
		waitForLog(game, "result 2: init failed");
	}

	@Test
	public void urlMapAndLoginThatTimeOutAreSentAgain() throws Exception {
		SYTestSdk.shortReadTimeout();
		// With the short read timeout, a slowed index/map call times out, so the login dialog can
		// only appear if the map request was sent again.
		SyModule.slowCall = "index/map";
		startGame();
		LoginDialog login = shown(game, LoginDialog.class);
		// This is switched only after the dialog is showing, so now the login request is the call
		// that times out.
		SyModule.slowCall = "user/login";
		logIn(login, "syplayer01", "abc123456");
		waitForLog(game, "login: user 10001 (syplayer01)");
	}

	@Test
	public void unreachableDoInitFailsInitAfterItsPollingAndTheNextInitPollsAgain() throws Exception {
		SyModule.failing = "user/do_init";
		startGame();
		// The polling tries do_init ten times, 3 s apart: longer than waitForLog waits.
		long end = System.currentTimeMillis() + 45000;
		// The main looper is idled by hand so that posted retries run. The assert fails the test
		// once the 45 s deadline passes.
		while (!log(game).contains("result 2: init failed\n")) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		// Clears earlier toasts so that waitForToast sees only the second start's toast.
		ShadowToast.reset();
		startGame();
		waitForToast("连接出错..."); // its own do_init request
		// do_init succeeds only from here on, so the success must come from the second init's
		// polling.
		SyModule.failing = null;
		waitForLog(game, "result 1: init success"); // from the polling, 3 s on
	}

	@Test
	public void accountLoginIsVerifiedByTheAggregator() throws Exception {
		startGame();
		logIn(shown(game, LoginDialog.class), "syplayer01", "abc123456");
		shown(game, LoggingDialog.class);
		waitForLog(game, "login: user 10001 (syplayer01)");
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndNoLogin() throws Exception {
		startGame();
		logIn(shown(game, LoginDialog.class), "syplayer01", "wrong-password");
		waitForToast("密码错误");
		shown(game, LoginDialog.class);
		assertNull(SDKManager.getInstance().getUToken());
		assertFalse(log(game).contains("login:"));
	}

	@Test
	public void savedAutoLoginGoesStraightToLoggingIn() throws Exception {
		startGame();
		LoginDialog login = shown(game, LoginDialog.class);
		// The box's changes are throttled for a second from the dialog's start.
		Thread.sleep(1100);
		// The box is checked only after the throttle has passed; an earlier change would be
		// dropped.
		login.autoLoginCB().setChecked(true);
		logIn(login, "syplayer01", "abc123456");
		waitForLog(game, "login: user 10001 (syplayer01)");

		// Resets only the SY side, so the second start must reach LoggingDialog by itself, without
		// a login dialog.
		SYTestSdk.reset();
		startGame();
		shown(game, LoggingDialog.class);
		waitForLog(game, "login: user 10001 (syplayer01)");
	}
}
