package com.cydator.sdk;

import static com.torrovo.sdk.TestSdk.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.widget.TextView;

import com.cydator.game.GameActivity;
import com.cydator.game.R;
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

/**
 * The SY channel's jobs from the example game: SDKManager → SYUser/SYPay → cydator SYSdk → the SY
 * SDK and its dialogs (from the resource APK), with the servers' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SYChannelTest {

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
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private String log() {
		return ((TextView) game.findViewById(R.id.game_log)).getText().toString();
	}

	private void waitForLog(String line) throws InterruptedException {
		waitUntil(() -> log().contains(line + "\n"));
	}

	/** The dialog of this type that the game shows, once it shows. */
	private <T extends DialogFragment> T shown(Class<T> type) throws InterruptedException {
		Object[] found = new Object[1];
		waitUntil(() -> {
			for (Fragment fragment : game.getFragmentManager().getFragments()) {
				if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
						&& ((DialogFragment) fragment).getDialog().isShowing()) {
					found[0] = fragment;
					return true;
				}
			}
			return false;
		});
		return type.cast(found[0]);
	}

	private void submit(LoginDialog login, String account, String password) {
		login.accountET().setText(account);
		login.pwdET().setText(password);
		login.loginBT().performClick();
	}

	@Test
	public void initReadsTheChannelLoadsTheResourcesAndReportsSuccess() throws Exception {
		startGame();
		waitForLog("result 1: init success");
		assertEquals("1009", BTSDKConstants.getChannelId());
		assertTrue(new File(game.getFilesDir(), "SYSDK/Resource/SYSdkResources.apk").length() > 0);
		shown(LoginDialog.class);
	}

	@Test
	public void unreachableUrlMapFailsInit() throws Exception {
		StubServer.stop();
		startGame();
		waitForLog("result 2: init failed");
	}

	@Test
	public void accountLoginIsVerifiedByTheAggregator() throws Exception {
		startGame();
		submit(shown(LoginDialog.class), "syplayer01", "abc123456");
		shown(LoggingDialog.class);
		waitForLog("login: user 10001 (syplayer01)");
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndNoLogin() throws Exception {
		startGame();
		submit(shown(LoginDialog.class), "syplayer01", "wrong-password");
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		shown(LoginDialog.class);
		assertNull(SDKManager.getInstance().getUToken());
		assertFalse(log().contains("login:"));
	}

	@Test
	public void savedAutoLoginGoesStraightToLoggingIn() throws Exception {
		startGame();
		LoginDialog login = shown(LoginDialog.class);
		// The box's changes are throttled for a second from the dialog's start.
		Thread.sleep(1100);
		login.autoLoginCB().setChecked(true);
		submit(login, "syplayer01", "abc123456");
		waitForLog("login: user 10001 (syplayer01)");

		SYTestSdk.reset();
		startGame();
		shown(LoggingDialog.class);
		waitForLog("login: user 10001 (syplayer01)");
	}
}
