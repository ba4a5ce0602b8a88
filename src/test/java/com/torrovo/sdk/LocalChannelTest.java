/*
 * Runs the local channel's init, login, switch, pay, logout and exit through SDKManager as the
 * example game calls them, and checks the game's log line by line. Setup points the app's
 * meta-data at the local config and then attaches the SDK again, so the channel is chosen before
 * the activity opens. The helpers wait for the login dialog fragment to be showing and for the log
 * to reach a given number of lines.
 */
package com.torrovo.sdk;

import static com.torrovo.sdk.TestSdk.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cydator.game.GameActivity;
import com.cydator.game.R;
import com.cydator.sdk.SDKManager;
import com.torrovo.sdk.plugin.User;
import com.torrovo.sdk.view.LoginDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * The local channel (SdkController and its login dialog) through SDKManager from the example
 * game, with the unify config that selects it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalChannelTest {

	private GameActivity game;

	/**
	 * The app's meta-data names the local channel's config. Robolectric attached the Application
	 * before a test can change meta-data, so the SDK is dropped and attached again as
	 * SuperSYApplication.attachBaseContext attaches it; then the game opens.
	 */
	@Before
	public void setUp() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("Unify_CONFIG", "unifysdk_config_local.properties");
		// Without this reset, the SDK attached earlier under the old config would be kept and the
		// new meta-data ignored.
		TestSdk.reset();
		SDKManager.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		TestSdk.reset();
	}

	private Dialog loginDialog() throws Exception {
		// The fragment, its Dialog and its showing state appear one after another, so all three
		// are checked.
		waitUntil(() -> dialogFragment() != null && dialogFragment().getDialog() != null
				&& dialogFragment().getDialog().isShowing());
		return dialogFragment().getDialog();
	}

	private LoginDialogFragment dialogFragment() {
		return (LoginDialogFragment) game.getFragmentManager().findFragmentByTag("logindialog");
	}

	/** Waits until the game's log has that many lines, then returns it. */
	private String log(int lines) throws Exception {
		// The log ends with a newline, so split() drops the trailing empty entry and the length
		// counts the written lines.
		waitUntil(() -> TestSdk.log(game).split("\n").length >= lines);
		return TestSdk.log(game);
	}

	private void login() throws Exception {
		loginDialog().findViewById(R.id.unify_sdk_id_button_login).performClick();
		log(2);
	}

	@Test
	public void initReportsSuccessAndOpensTheLoginDialog() throws Exception {
		assertTrue(loginDialog().isShowing());
		// The whole log is compared, so no other line may come before the login.
		assertEquals("result 1: initSuccess\n", TestSdk.log(game));
	}

	@Test
	public void loginOnTheDialogIsVerifiedAndReachesTheGame() throws Exception {
		((EditText) loginDialog().findViewById(R.id.unify_sdk_id_edit_text_username)).setText("alice");
		login();
		assertEquals("result 1: initSuccess\nlogin: user 10001 (u10001)\n", TestSdk.log(game));
		// The dialog's username text comes back as the open id, while the game logs the server's
		// user id.
		assertEquals("alice", User.getInstance().getUserInfo().getOpenId());
	}

	@Test
	public void loginFailButtonReportsLoginFailed() throws Exception {
		loginDialog().findViewById(R.id.unify_sdk_id_button_loginfail).performClick();
		assertEquals("result 1: initSuccess\nresult 5: loginfail\n", log(2));
	}

	@Test
	public void switchIsHeardAsLogoutAndALaterLoginIsALoginAgain() throws Exception {
		login();
		game.findViewById(R.id.game_login).performClick();
		Dialog dialog = loginDialog();
		// With the flag set, the next login on the dialog is heard as a switch, and the game logs
		// a logout instead of a login.
		dialogFragment().switchAccount = true;
		dialog.findViewById(R.id.unify_sdk_id_button_login).performClick();
		assertEquals("result 1: initSuccess\nlogin: user 10001 (u10001)\nlogged out\n", log(3));

		game.findViewById(R.id.game_login).performClick();
		loginDialog().findViewById(R.id.unify_sdk_id_button_login).performClick();
		// After the switch, the next login is logged as an ordinary login again.
		assertTrue(log(4).endsWith("logged out\nlogin: user 10001 (u10001)\n"));
	}

	@Test
	public void payReportsTheOrderResult() throws Exception {
		login();
		game.findViewById(R.id.game_pay).performClick();
		assertTrue(log(3).endsWith("\nresult 10: paysuccess\n"));
	}

	@Test
	public void logoutReachesTheGame() throws Exception {
		login();
		game.findViewById(R.id.game_logout).performClick();
		// This is checked without waiting, so the logout must reach the log during the click
		// itself.
		assertTrue(TestSdk.log(game).endsWith("\nlogged out\n"));
	}

	@Test
	public void exitShowsTheExitDialogWhoseCancelKeepsTheGame() {
		game.findViewById(R.id.game_exit).performClick();
		// The exit dialog is a plain Dialog, not a fragment, so it is found as the latest dialog
		// shown.
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.unify_sdk_exit_tip),
				((TextView) exit.findViewById(R.id.unify_sdk_tip_msg)).getText().toString());
		exit.findViewById(R.id.unify_sdk_tip_cancel).performClick();
		assertFalse(exit.isShowing());
		// Cancel only dismisses the dialog; the activity is not finishing.
		assertFalse(game.isFinishing());
	}
}
