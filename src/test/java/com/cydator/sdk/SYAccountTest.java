/*
 * Exercises the SY channel's account dialogs as a player would, starting the example game on the
 * SY channel and reading each dialog's views through its accessor methods. Each test starts a
 * fresh StubServer with registration enabled, and both TestSdk and SYTestSdk are reset afterwards.
 * SyModule seeds accounts such as syplayer01 and exposes what the server stored, such as
 * passwords, mobiles and the last SMS code sent to each phone. Clicks that must pass the dialogs'
 * throttle go through click, and dialogs that appear later are awaited with shown or showing.
 */
package com.cydator.sdk;

import static com.cydator.sdk.SYTestSdk.logIn;
import static com.cydator.sdk.SYTestSdk.view;
import static com.torrovo.sdk.TestSdk.log;
import static com.torrovo.sdk.TestSdk.showing;
import static com.torrovo.sdk.TestSdk.shown;
import static com.torrovo.sdk.TestSdk.waitForLog;
import static com.torrovo.sdk.TestSdk.waitForToast;
import static com.torrovo.sdk.TestSdk.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydator.game.GameActivity;
import com.sy.sdk.ui.dialog.AccountRegisterDialog;
import com.sy.sdk.ui.dialog.AdsDialog;
import com.sy.sdk.ui.dialog.AuthenticationDialog;
import com.sy.sdk.ui.dialog.BindMobileDialog;
import com.sy.sdk.ui.dialog.BindMobileVerifyDialog;
import com.sy.sdk.ui.dialog.EditNoteDialog;
import com.sy.sdk.ui.dialog.ForgetPwdDialog;
import com.sy.sdk.ui.dialog.ForgetPwdNextDialog;
import com.sy.sdk.ui.dialog.LoggingDialog;
import com.sy.sdk.ui.dialog.LoginDialog;
import com.sy.sdk.ui.dialog.OnePlayResultDialog;
import com.sy.sdk.ui.dialog.PhoneRegisterDialog;
import com.sy.sdk.ui.dialog.SelectAccountDialog;
import com.sy.sdk.ui.dialog.SubmitPwdDialog;
import com.sy.sdk.ui.dialog.SystemMessageDialog;
import com.torrovo.sdk.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import stubs.server.SyModule;
import stubs.server.SyPayModule;

/**
 * The SY account flows from the example game's SY login dialog: registration, trial play, phone
 * registration, phone login with several accounts, forgotten password and the after-login chain.
 */
@RunWith(RobolectricTestRunner.class)
public class SYAccountTest {

	/**
	 * Set by startGame; the assertions read this game's log.
	 */
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Switches the game to the SY channel before any activity is built.
		SYTestSdk.useSYChannel();
		SyModule.registerEnabled = true;
	}

	@After
	public void tearDown() throws Exception {
		TestSdk.reset();
		SYTestSdk.reset();
	}

	private LoginDialog startGame() throws InterruptedException {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Waits for the SY login dialog that the game opens at start and hands it to the test.
		return shown(game, LoginDialog.class);
	}

	/** Clicks past the 100 ms throttle of the dialogs' buttons, with the toasts cleared first. */
	private void click(View button) throws InterruptedException {
		Thread.sleep(150);
		ShadowToast.reset();
		button.performClick();
	}

	/** Presses back on this dialog (its key listener acts on the key's release). */
	private static void back(DialogFragment dialog) {
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void register(AccountRegisterDialog dialog, String name, String password) throws InterruptedException {
		dialog.accountET().setText(name);
		dialog.pwdET().setText(password);
		// Goes through click, so repeated calls on one dialog are not swallowed by the throttle.
		click(dialog.registerBt());
	}

	@Test
	public void accountRegistrationLogsTheNewAccountIn() throws Exception {
		startGame().registerBT().performClick();
		register(shown(game, AccountRegisterDialog.class), "newplayer1", "abc12345");
		waitForLog(game, "login: user 10001 (newplayer1)");
		// The server keeps the password exactly as typed.
		assertEquals("abc12345", SyModule.account("newplayer1").password);
	}

	@Test
	public void registrationRefusesBadNamesShortPasswordsAndTakenNames() throws Exception {
		startGame().registerBT().performClick();
		AccountRegisterDialog dialog = shown(game, AccountRegisterDialog.class);
		// Three refusals on the same dialog follow: a name the dialog rejects, a three-character
		// password below the six-to-sixteen range, and syplayer01, which the server already has.
		register(dialog, "SYplayer9", "abc12345");
		waitForToast("用户名不规范");
		register(dialog, "newplayer1", "abc");
		waitForToast("请设置6~16位的密码");
		register(dialog, "syplayer01", "abc12345");
		waitForToast("用户名已存在");
		// None of the refused attempts logs anyone in.
		assertFalse(log(game).contains("login:"));
	}

	/** The trial account that a click on trial play makes, as its dialog shows it. */
	private OnePlayResultDialog trialAccount() throws InterruptedException {
		startGame().oneKPBT().performClick();
		OnePlayResultDialog dialog = shown(game, OnePlayResultDialog.class);
		// The account name fills in only after the server replies; SY10004 is the first name a
		// fresh server hands out.
		waitUntil(() -> dialog.accountTv().getText().toString().endsWith("SY10004"));
		return dialog;
	}

	/** The trial dialog saves a screenshot to the gallery, which only native graphics can decode. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void trialPlayShowsTheNewAccountAndPlaysOn() throws Exception {
		OnePlayResultDialog dialog = trialAccount();
		String password = SyModule.account("SY10004").password;
		// The password shown is the one the server generated for the account.
		assertTrue(dialog.pwdTv().getText().toString().endsWith(password));
		dialog.runTv().performClick();
		waitForLog(game, "login: user 10001 (SY10004)");
	}

	/** The trial account's password changed on the server before play: the game hears that login failed. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void trialPlayWhoseLoginIsRefusedReportsLoginFailed() throws Exception {
		OnePlayResultDialog dialog = trialAccount();
		// Changing the stored password before play makes the trial login fail, with the server's
		// wrong-password message reported as result 5.
		SyModule.account("SY10004").password = "changed1";
		dialog.runTv().performClick();
		waitForLog(game, "result 5: 密码错误");
		assertFalse(log(game).contains("login:"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void backWhileTheTrialAccountLogsInStillLogsItIn() throws Exception {
		OnePlayResultDialog dialog = trialAccount();
		dialog.runTv().performClick();
		// Pressing back right after play does not cancel the login already under way.
		dialog.backTv().performClick();
		waitForLog(game, "login: user 10001 (SY10004)");
	}

	/** Goes on from account to phone registration and has a new code sent to this phone. */
	private PhoneRegisterDialog phoneRegistration(String phone) throws InterruptedException {
		// Leaves account registration for phone registration.
		shown(game, AccountRegisterDialog.class).registerStytleTv().performClick();
		PhoneRegisterDialog dialog = shown(game, PhoneRegisterDialog.class);
		// The code from before the request is kept, so the wait below ends only on a newly sent
		// one.
		String before = SyModule.lastCode(phone);
		dialog.phoneET().setText(phone);
		dialog.getcode().performClick();
		waitUntil(() -> SyModule.lastCode(phone) != null && !SyModule.lastCode(phone).equals(before));
		dialog.pwdET().setText("abc12345");
		return dialog;
	}

	@Test
	public void phoneRegistrationWithTheSmsCodeLogsInByPhone() throws Exception {
		startGame().registerBT().performClick();
		PhoneRegisterDialog dialog = phoneRegistration("13900000002");
		dialog.codeEt().setText(SyModule.lastCode("13900000002"));
		dialog.registerBt().performClick();
		waitForLog(game, "login: user 10001 (SY10004)");
		assertEquals("13900000002", SyModule.account("SY10004").mobile);
	}

	@Test
	public void phoneRegistrationRefusesACodeThatANewerOneReplaced() throws Exception {
		startGame().registerBT().performClick();
		// Going back to account registration and asking again makes the first code stale; entering
		// it gives the wrong-code toast and creates no account.
		phoneRegistration("13900000002").registerStytleTv().performClick();
		String stale = SyModule.lastCode("13900000002");
		PhoneRegisterDialog dialog = phoneRegistration("13900000002");
		dialog.codeEt().setText(stale);
		click(dialog.registerBt());
		waitForToast("验证码错误");
		assertNull(SyModule.account("SY10004"));
		// Leaving stops the code countdown, whose timer would otherwise tick into the next test.
		dialog.registerStytleTv().performClick();
	}

	@Test
	public void backWhileARegistrationLogsInStillLogsTheNewAccountIn() throws Exception {
		startGame().registerBT().performClick();
		AccountRegisterDialog account = shown(game, AccountRegisterDialog.class);
		register(account, "newplayer1", "abc12345");
		// Back during the account registration's login still logs newplayer1 in.
		back(account);
		waitForLog(game, "login: user 10001 (newplayer1)");

		shown(game, LoginDialog.class).registerBT().performClick();
		PhoneRegisterDialog phone = phoneRegistration("13900000002");
		phone.codeEt().setText(SyModule.lastCode("13900000002"));
		phone.registerBt().performClick();
		back(phone);
		// The second new account is user 10002 and gets the name SY10005, one past the SY10004
		// that a fresh server gives first.
		waitForLog(game, "login: user 10002 (SY10005)");
	}

	/** The row of SelectAccountDialog's list that shows this account. */
	private View accountRow(String name) throws InterruptedException {
		// One-element array, so the lambda can hand the found row out.
		View[] row = new View[1];
		waitUntil(() -> {
			SelectAccountDialog dialog = showing(game, SelectAccountDialog.class);
			// Until the selection dialog and its list exist, the lambda returns false and
			// waitUntil polls again.
			ListView list = dialog == null ? null : (ListView) view(dialog.getView(), "id_select_listview");
			// Only rows laid out as children are searched, matched by the account name they show.
			for (int i = 0; list != null && i < list.getChildCount(); i++) {
				TextView account = (TextView) view(list.getChildAt(i), "id_item_select_account");
				if (name.equals(account.getText().toString())) {
					row[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return row[0];
	}

	@Test
	public void phoneLoginWithSeveralAccountsPicksOneAfterANoteAndLogsItInAgainByItself() throws Exception {
		LoginDialog login = startGame();
		Thread.sleep(1100);
		// Auto-login is turned on before logging in, so the later restart logs in without the
		// login dialog.
		login.autoLoginCB().setChecked(true);
		login.phoneLogin().performClick();
		// This phone has several accounts, so a selection list appears instead of a direct login.
		logIn(login, "13800000001", "abc123456");
		click(view(accountRow("phoneuser02"), "id_item_select_note"));
		EditNoteDialog note = shown(game, EditNoteDialog.class);
		((TextView) view(note.getView(), "id_edit_note_edit")).setText("小号");
		click(view(note.getView(), "id_edit_note_confirm"));
		// The note is saved on the server as the account's nick and then shown in parentheses on
		// the row.
		waitUntil(() -> "小号".equals(SyModule.account("phoneuser02").nick));
		View row = accountRow("phoneuser02");
		assertEquals("(小号)", ((TextView) view(row, "id_item_select_note")).getText().toString());
		click(view(row, "id_item_select_start"));
		waitForLog(game, "login: user 10001 (phoneuser02)");

		// After a reset and a new game, the logging dialog shows and the phone's account choice
		// comes back, found by phoneuser01's row.
		SYTestSdk.reset();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		shown(game, LoggingDialog.class);
		accountRow("phoneuser01");
	}

	@Test
	public void phoneLoginChoiceKeepsARefusedNoteOutAndGoesBackToLoginWithoutTheServer() throws Exception {
		// The server refuses notes, so saving shows the failure toast, and the row keeps its
		// earlier note once the editor closes.
		SyModule.refuseNotes = true;
		LoginDialog login = startGame();
		login.phoneLogin().performClick();
		logIn(login, "13800000001", "abc123456");
		String note = ((TextView) view(accountRow("phoneuser02"), "id_item_select_note")).getText().toString();
		click(view(accountRow("phoneuser02"), "id_item_select_note"));
		EditNoteDialog edit = shown(game, EditNoteDialog.class);
		((TextView) view(edit.getView(), "id_edit_note_edit")).setText("小号");
		click(view(edit.getView(), "id_edit_note_confirm"));
		waitForToast("备注修改失败");
		click(view(edit.getView(), "id_edit_note_close"));
		assertEquals(note, ((TextView) view(accountRow("phoneuser02"), "id_item_select_note")).getText().toString());

		// With the server stopped, starting the chosen account gives the connection-error toast
		// and returns to the login dialog.
		StubServer.stop();
		click(view(accountRow("phoneuser02"), "id_item_select_start"));
		waitForToast("连接出错...");
		shown(game, LoginDialog.class);
	}

	@Test
	public void forgottenPasswordIsResetByAnSmsCodeAndOnlyTheNewPasswordLogsIn() throws Exception {
		// Gives the seeded account a mobile, so the reset can find it by phone.
		SyModule.account("syplayer01").mobile = "13900000005";
		startGame().forgetPBT().performClick();
		ForgetPwdDialog forget = shown(game, ForgetPwdDialog.class);
		forget.phoneEdit().setText("13900000005");
		forget.nextTv().performClick();
		ForgetPwdNextDialog next = shown(game, ForgetPwdNextDialog.class);
		waitUntil(() -> SyModule.lastCode("13900000005") != null);
		String code = SyModule.lastCode("13900000005");
		// A leading 0 makes the code wrong, so the first attempt gives the wrong-code toast.
		next.codeEt().setText("0" + code);
		click(next.findNowTv());
		waitForToast("验证码错误");
		next.codeEt().setText(code);
		click(next.findNowTv());
		// SubmitPwdDialog is a plain Dialog, so it is found through ShadowDialog rather than
		// shown.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SubmitPwdDialog);
		SubmitPwdDialog submit = (SubmitPwdDialog) ShadowDialog.getLatestDialog();
		submit.firstPwdEt().setText("newpass88");
		submit.againPwdEt().setText("newpass88");
		click(submit.submitTv());

		// The old password is now refused, and only the new one logs in.
		logIn(shown(game, LoginDialog.class), "syplayer01", "abc123456");
		waitForToast("密码错误");
		logIn(shown(game, LoginDialog.class), "syplayer01", "newpass88");
		waitForLog(game, "login: user 10001 (syplayer01)");
	}

	/** Binds this phone on the after-login prompt with the SMS code sent to it. */
	private void bindMobile(String phone) throws InterruptedException {
		BindMobileDialog bind = shown(game, BindMobileDialog.class);
		bind.phoneEt().setText(phone);
		bind.nextTv().performClick();
		BindMobileVerifyDialog verify = shown(game, BindMobileVerifyDialog.class);
		// Waits for the server to send the code before typing it.
		waitUntil(() -> SyModule.lastCode(phone) != null);
		verify.codeEt().setText(SyModule.lastCode(phone));
		verify.confirmTv().performClick();
	}

	@Test
	public void afterLoginTheSystemMessageBindPhoneRealNameAndBoxAdFollowInTurn() throws Exception {
		SyModule.noticeTitle = "系统消息";
		SyModule.noticeContent = "欢迎来到示例游戏";
		// Turns on the notice and all three after-login prompts, which come in turn as message,
		// phone binding, real-name form and ad, each after the previous one closes or completes.
		SyModule.bindPhonePrompt = SyModule.realNamePrompt = SyModule.boxAd = true;
		LoginDialog login = startGame();
		waitUntil(() -> SyPayModule.pictureFetches() == 1); // the box ad's picture, kept at init
		logIn(login, "syplayer01", "abc123456");
		waitForLog(game, "login: user 10001 (syplayer01)");
		SystemMessageDialog message = shown(game, SystemMessageDialog.class);
		assertEquals("系统消息", message.titleTv().getText().toString());
		assertEquals("欢迎来到示例游戏", message.contentTv().getText().toString());
		message.closeView().performClick();

		bindMobile("13900000006");

		AuthenticationDialog auth = shown(game, AuthenticationDialog.class);
		auth.nameTv().setText("张三");
		auth.cardIdTv().setText("11010519491231002X");
		auth.confirmTv().performClick();
		shown(game, AdsDialog.class);
		SyModule.Account account = SyModule.account("syplayer01");
		// The server stored what each step submitted.
		assertEquals("13900000006", account.mobile);
		assertEquals("张三", account.realName);
		assertEquals("11010519491231002X", account.idCard);
	}

	@Test
	public void withoutTheRealNamePromptABoundPhoneGoesOnToTheBoxAd() throws Exception {
		// Without the real-name prompt, binding a phone leads straight to the ad, and the
		// real-name form never shows.
		SyModule.bindPhonePrompt = SyModule.boxAd = true;
		logIn(startGame(), "syplayer01", "abc123456");
		bindMobile("13900000006");
		shown(game, AdsDialog.class);
		assertNull(showing(game, AuthenticationDialog.class));
	}
}
