/*
 * Covers the SY account centre reached from the floating ball after logging in as syplayer01: the
 * account and gift tabs, logout, settings, recharge history, announcements and feedback threads.
 * Each test starts a fresh StubServer with the ball and platform coins turned on, and TestSdk and
 * SYTestSdk are reset afterwards. Tests log in through login, open the centre with openCentre and
 * one of its entries with openFromCentre, and find views by their resource names with view.
 * serverCall lets a test change server data as another client would before the player sees it, and
 * SyCentreModule.staffReply adds customer-service answers.
 */
package com.cydator.sdk;

import static com.cydator.sdk.SYTestSdk.drag;
import static com.cydator.sdk.SYTestSdk.logIn;
import static com.cydator.sdk.SYTestSdk.view;
import static com.torrovo.sdk.TestSdk.showing;
import static com.torrovo.sdk.TestSdk.shown;
import static com.torrovo.sdk.TestSdk.waitForLog;
import static com.torrovo.sdk.TestSdk.waitForToast;
import static com.torrovo.sdk.TestSdk.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydator.game.GameActivity;
import com.cydator.game.R;
import com.sy.sdk.model.RechargeModel;
import com.sy.sdk.ui.activity.FeedbackInputActivity;
import com.sy.sdk.ui.activity.QuestionDetailsActivity;
import com.sy.sdk.ui.dialog.AccountCentreDialog;
import com.sy.sdk.ui.dialog.AnnouncementDetailsDialog;
import com.sy.sdk.ui.dialog.AnnouncementDialog;
import com.sy.sdk.ui.dialog.AuthenticationDetailsDialog;
import com.sy.sdk.ui.dialog.AuthenticationDialog;
import com.sy.sdk.ui.dialog.BindPhoneDialog;
import com.sy.sdk.ui.dialog.BindPhoneVerifyDialog;
import com.sy.sdk.ui.dialog.ChangePwdDialog;
import com.sy.sdk.ui.dialog.EvaluateDialog;
import com.sy.sdk.ui.dialog.FeedbackDialog;
import com.sy.sdk.ui.dialog.LoggingDialog;
import com.sy.sdk.ui.dialog.LoginDialog;
import com.sy.sdk.ui.dialog.PhoneDialog;
import com.sy.sdk.ui.dialog.ReasonDialog;
import com.sy.sdk.ui.dialog.RechargeDialog;
import com.sy.sdk.ui.dialog.RelivePhoneNextDialog;
import com.sy.sdk.ui.dialog.SettingDialog;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.ViewManager;
import com.sy.sdk.ui.widget.SuspensionBall;
import com.torrovo.sdk.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import stubs.server.StubServer;
import stubs.server.SyCentreModule;
import stubs.server.SyModule;

/**
 * The SY account centre from the example game, logged in as the seeded player: the floating ball
 * and the centre's tabs, the settings, the recharge history, the announcements and the feedback,
 * through the SY dialogs and activities, with the SY server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SYCentreTest {

	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		SYTestSdk.useSYChannel();
		// showBuoy makes the floating ball appear after login, and platformMoney makes the centre
		// show a coin balance.
		SyModule.showBuoy = true;
		SyModule.platformMoney = true;
	}

	@After
	public void tearDown() throws Exception {
		TestSdk.reset();
		SYTestSdk.reset();
	}

	// ---- helpers

	/** Starts the game and logs in on the SY login dialog. */
	private void login(String account, String password) throws InterruptedException {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Builds a new game on each call, so a test can log in again after SYTestSdk.reset.
		logIn(shown(game, LoginDialog.class), account, password);
	}

	private void login() throws InterruptedException {
		login("syplayer01", "abc123456");
		waitForLog(game, "login: user 10001 (syplayer01)");
	}

	/** The floating ball, or null when none is on the screen. */
	private static View ball() {
		// The ball is kept in a private static field of ViewManager; a ball no longer attached to
		// a window counts as gone, which is how the logout tests see it removed.
		View ball = ReflectionHelpers.getStaticField(ViewManager.class, "suspensionBall");
		return ball != null && ball.isAttachedToWindow() ? ball : null;
	}

	/** The texts a view shows, in layout order, separated by spaces. */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		// Views that are neither a TextView nor a ViewGroup give an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = text(((ViewGroup) view).getChildAt(i));
			// A space goes only between two parts that have text, so children showing A, an empty
			// text and B give "A B".
			sb.append(sb.length() == 0 || text.isEmpty() ? "" : " ").append(text);
		}
		return sb.toString();
	}

	/** The texts of a list's row as the list shows it. */
	private static String row(AdapterView<?> list, int position) {
		// Asks the adapter for a fresh row view, so rows scrolled off the screen can be read as
		// well.
		return text(list.getAdapter().getView(position, null, list));
	}

	/** Scrolls the list to its last row and lets it come to rest there, as a user's swipe does. */
	private static void scrollToEnd(AbsListView list) throws InterruptedException {
		list.setSelection(list.getCount() - 1);
		// Waits for the last row to be laid out before the scroll states are reported.
		waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// The private reportScrollStateChange is called with touch and then idle, so the list's
		// scroll listener sees a scroll that came to rest, which is when the centre's lists ask
		// for their next page.
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
	}

	private AccountCentreDialog openCentre() throws Exception {
		// The ball appears only after login completes, so it is awaited before the click.
		waitUntil(() -> ball() != null);
		ball().performClick();
		return shown(game, AccountCentreDialog.class);
	}

	/** Opens one of the account tab's entries: settings, recharge, announcement or feedback. */
	private <T extends DialogFragment> T openFromCentre(String entry, Class<T> type) throws Exception {
		view(openCentre().getView(), "id_fragment_account_" + entry).performClick();
		return shown(game, type);
	}

	private SettingDialog openSettings() throws Exception {
		return openFromCentre("setting", SettingDialog.class);
	}

	/** Starts the activity that the game was last asked to start. */
	private <T extends Activity> T started(Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each start is used once.
		return Robolectric.buildActivity(type, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/** Calls the SY server as another client would (another device, the customer service). */
	private static void serverCall(String mAndA, String form) throws Exception {
		// The method/action string becomes the query: pay/payStart gives m=pay&a=payStart.
		HttpURLConnection c = (HttpURLConnection) new URL(SyModule.API + "index.php?g=api&m=" + mAndA.replace("/", "&a="))
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// A reply without status 1 fails the test, so setup data that the server refused
			// cannot go unnoticed.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":1"));
		}
	}

	// ---- the floating ball and the account centre

	@Test
	public void ballOpensTheCentreWithIdCoinsAndPagedGiftsToClaimAndCopy() throws Exception {
		login();
		AccountCentreDialog centre = openCentre();
		TextView coins = view(centre.getView(), "id_fragment_account_platformCoin");
		// The balance arrives after the centre opens, so its text is awaited.
		waitUntil(() -> coins.getText().toString().equals("平台币:100 个"));
		assertEquals("ID:syplayer01", text(view(centre.getView(), "id_fragment_account_Id")));

		view(centre.getView(), "id_index_gift").performClick();
		ListView gifts = view(centre.getView(), "id_fragment_gift_recycle");
		// The first page holds ten gifts.
		waitUntil(() -> gifts.getCount() == 10);
		// A page that fails to come is asked for again at the next stop on the list's end.
		SyModule.failing = "package/package_list";
		scrollToEnd(gifts);
		waitForToast("连接超时...");
		SyModule.failing = null;
		// After the failed page, a second stop at the end loads the two remaining gifts, for
		// twelve in all.
		scrollToEnd(gifts);
		waitUntil(() -> gifts.getCount() == 12);
		assertEquals("充值礼包 领取", row(gifts, 11));
		assertEquals("限量礼包 领取", row(gifts, 2));
		gifts.setSelection(2);
		waitUntil(() -> gifts.getFirstVisiblePosition() == 2);
		// Rows are recycled while scrolling, so the button is looked up again each time from the
		// child at position 2 minus the first visible position.
		Supplier<View> button = () -> view(gifts.getChildAt(2 - gifts.getFirstVisiblePosition()), "id_item_gift_button");
		button.get().performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("礼包码为: "));
		// The code is what follows the toast's fixed prefix.
		String code = ShadowToast.getTextOfLatestToast().substring("礼包码为: ".length());
		// A claimed gift's button changes to the copy label, and pressing it puts the same code on
		// the clipboard.
		waitUntil(() -> text(button.get()).equals("复制"));
		button.get().performClick();
		waitForToast("已复制到剪切板,请尽快使用");
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Two claims before the first reply: each gift gets its own code.
		gifts.setSelection(3);
		waitUntil(() -> gifts.getFirstVisiblePosition() == 3);
		IntFunction<View> claim = position -> view(gifts.getChildAt(position - gifts.getFirstVisiblePosition()), "id_item_gift_button");
		// Both claims are sent before either reply arrives, and both rows still end up with a copy
		// button.
		claim.apply(3).performClick();
		claim.apply(4).performClick();
		waitUntil(() -> row(gifts, 3).endsWith(" 复制") && row(gifts, 4).endsWith(" 复制"));
	}

	@Test
	public void ballWindowIsTheBallsSizeAndADragDoesNotOpenTheCentre() throws Exception {
		login();
		waitUntil(() -> ball() != null);
		SuspensionBall ball = (SuspensionBall) ball();
		// The ball's window layout has exactly the ball's own width and height.
		assertEquals(ball.width + "x" + ball.height, ball.getLayoutParams().width + "x" + ball.getLayoutParams().height);
		// A drag from (10, 10) to (40, 12) moves the ball without opening the centre, and a plain
		// click afterwards still opens it.
		drag(ball, 10, 10, 40, 12);
		assertNull(showing(game, AccountCentreDialog.class));
		openCentre();
	}

	@Test
	public void exitTabLogsOutAndTheGameHearsIt() throws Exception {
		login();
		AccountCentreDialog centre = openCentre();
		view(centre.getView(), "id_index_exit").performClick();
		waitForLog(game, "logged out");
		assertNull(ball());
		// The centre counts as closed whether it has lost its dialog or only hidden it.
		assertFalse(centre.getDialog() != null && centre.getDialog().isShowing());
	}

	@Test
	public void gameLogoutReachesTheGame() throws Exception {
		login();
		game.findViewById(R.id.game_logout).performClick();
		waitForLog(game, "logged out");
		assertNull(ball());
	}

	// ---- settings

	@Test
	public void bindsAPhoneWithTheSmsCode() throws Exception {
		login();
		openSettings().bindPhone().performClick();
		BindPhoneDialog bind = shown(game, BindPhoneDialog.class);
		bind.phoneEt().setText("13900000009");
		bind.nextTv().performClick();
		BindPhoneVerifyDialog verify = shown(game, BindPhoneVerifyDialog.class);
		waitUntil(() -> SyModule.lastCode("13900000009") != null);
		verify.codeEt().setText(SyModule.lastCode("13900000009"));
		verify.confirmTv().performClick();
		// After binding, the settings entry opens the bound-phone view instead of the binding
		// form.
		waitForToast("手机绑定成功!");
		assertEquals("13900000009", SyModule.account("syplayer01").mobile);
		shown(game, SettingDialog.class).bindPhone().performClick();
		shown(game, PhoneDialog.class);
	}

	@Test
	public void showsTheBoundPhoneMaskedAndUnbindsIt() throws Exception {
		SyModule.account("syplayer01").mobile = "13900000009";
		login();
		openSettings().bindPhone().performClick();
		PhoneDialog phone = shown(game, PhoneDialog.class);
		// Only the middle four digits are masked, so 13900000009 shows as 139****0009.
		assertEquals("您绑定的手机是:139****0009", text(phone.phoneTv()));
		phone.relieveTv().performClick();
		RelivePhoneNextDialog unbind = shown(game, RelivePhoneNextDialog.class);
		// Back once the countdown's first tick and the code's reply are on their way: both then
		// reach the closed dialog.
		Thread.sleep(1200);
		unbind.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitForToast("验证码发送成功,请注意查收");
		// The code sent while the closed dialog counted down is remembered, so the reopened
		// dialog's new code can be told apart from it.
		String first = SyModule.lastCode("13900000009");
		shown(game, PhoneDialog.class).relieveTv().performClick();
		unbind = shown(game, RelivePhoneNextDialog.class);
		waitUntil(() -> !first.equals(SyModule.lastCode("13900000009")));
		unbind.codeEt().setText(SyModule.lastCode("13900000009"));
		unbind.nextTv().performClick();
		waitForToast("手机绑定已解除!");
		// Unbinding leaves an empty mobile, and the settings entry opens the binding form again.
		assertEquals("", SyModule.account("syplayer01").mobile);
		shown(game, SettingDialog.class).bindPhone().performClick();
		shown(game, BindPhoneDialog.class);
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		login();
		openSettings().changePwd().performClick();
		ChangePwdDialog change = shown(game, ChangePwdDialog.class);
		change.oldPwdEt().setText("abc123456");
		change.newPwdEt().setText("new654321");
		change.againNewPWdEt().setText("new654321");
		change.confirmTv().performClick();
		// A successful change shows its toast and returns to the settings.
		waitForToast("密码修改成功!");
		shown(game, SettingDialog.class);

		// After a reset, the new password is the one that logs in.
		SYTestSdk.reset();
		login("syplayer01", "new654321");
		waitForLog(game, "login: user 10001 (syplayer01)");
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		login();
		openSettings().changePwd().performClick();
		ChangePwdDialog change = shown(game, ChangePwdDialog.class);
		change.oldPwdEt().setText("not-my-password");
		change.newPwdEt().setText("new654321");
		change.againNewPWdEt().setText("new654321");
		change.confirmTv().performClick();
		waitForToast("原密码错误");
		// A refusal keeps the dialog open and leaves the stored password unchanged.
		assertTrue(change.getDialog().isShowing());
		assertEquals("abc123456", SyModule.account("syplayer01").password);
	}

	@Test
	public void realNameAuthenticationThenShowsItMasked() throws Exception {
		login();
		openSettings().authentication().performClick();
		AuthenticationDialog auth = shown(game, AuthenticationDialog.class);
		auth.nameTv().setText("张三");
		auth.cardIdTv().setText("11010519491231002X");
		auth.confirmTv().performClick();
		waitForToast("实名认证成功!");
		assertEquals("11010519491231002X", SyModule.account("syplayer01").idCard);

		shown(game, SettingDialog.class).authentication().performClick();
		AuthenticationDetailsDialog details = shown(game, AuthenticationDetailsDialog.class);
		// The name keeps only its last character, and the 18-character number keeps its first four
		// and last four with ten stars between.
		assertEquals("姓名:*三", text(details.nameTv()));
		assertEquals("证件号:1101**********002X", text(details.numTv()));
	}

	@Test
	public void badIdNumberIsRefused() throws Exception {
		login();
		openSettings().authentication().performClick();
		AuthenticationDialog auth = shown(game, AuthenticationDialog.class);
		auth.nameTv().setText("张三");
		auth.cardIdTv().setText("1101051949");
		auth.confirmTv().performClick();
		waitForToast("请输入正确的身份证号码");
		assertTrue(auth.getDialog().isShowing());
		// A ten-digit number is refused before anything is stored, so the ID stays empty.
		assertEquals("", SyModule.account("syplayer01").idCard);
	}

	@Test
	public void settingsShowTheVersionAndTheSwitchTurnsOnAutoLogin() throws Exception {
		login();
		SettingDialog settings = openSettings();
		// The seeded player starts with auto-login off.
		assertEquals("v1.0", text(settings.versionTv()));
		assertFalse(settings.autoLoginSwitch().isChecked());
		// The switch's changes are throttled for 100 ms from the dialog's start.
		Thread.sleep(200);
		settings.autoLoginSwitch().setChecked(true);
		// Opening the login dialog (here for a switch) leaves the saved auto-login as it is.
		settings.switchAccount().performClick();
		shown(game, LoginDialog.class);

		// A reset and a new game show the logging dialog and log syplayer01 in without a password.
		SYTestSdk.reset();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		shown(game, LoggingDialog.class);
		waitForLog(game, "login: user 10001 (syplayer01)");
	}

	@Test
	public void switchAccountReachesTheGameAsASwitch() throws Exception {
		login();
		SettingDialog settings = openSettings();
		// The switch entry is visible for this player, and logging in as another account is
		// reported as a switch, not as a fresh login.
		assertEquals(View.VISIBLE, settings.switchAccount().getVisibility());
		settings.switchAccount().performClick();
		logIn(shown(game, LoginDialog.class), "phoneuser01", "abc123456");
		waitForLog(game, "switched to user 10002 (phoneuser01)");
	}

	// ---- recharge history and announcements

	@Test
	public void rechargeHistoryPagesThroughTheRecords() throws Exception {
		// Eight unpaid 1.0 records for user 10001 are added before login, on top of the server's
		// own records.
		for (int i = 0; i < 8; i++) {
			serverCall("pay/payStart", "uid=10001&amount=1&payType=1");
		}
		login();
		ListView list = openFromCentre("recharge", RechargeDialog.class).recyclerView();
		// Eleven rows are a header plus the first page of ten records, newest first.
		waitUntil(() -> list.getCount() == 11);
		assertEquals("充值时间 充值金额 充值状态", row(list, 0));
		assertTrue(row(list, 1).endsWith(" 1.0 未支付"));
		assertTrue(row(list, 10).endsWith(" 30.0 失败"));
		// The header row has no item behind it.
		assertNull(list.getItemAtPosition(0));
		assertEquals("30.0", ((RechargeModel) list.getItemAtPosition(10)).getAmount());
		scrollToEnd(list);
		// Scrolling to the end loads one more record, so the server holds eleven: the eight added
		// plus three of its own.
		waitUntil(() -> list.getCount() == 12);
		assertTrue(row(list, 11).endsWith(" 6.0 成功"));
	}

	@Test
	public void announcementsPageAndOneOpens() throws Exception {
		login();
		ListView list = openFromCentre("announcement", AnnouncementDialog.class).recyclerView();
		// The first page shows ten announcements, and reaching the end of the list loads two more.
		waitUntil(() -> list.getCount() == 10);
		assertTrue(row(list, 0).startsWith("周末双倍 "));
		scrollToEnd(list);
		waitUntil(() -> list.getCount() == 12);
		list.setSelection(11);
		waitUntil(() -> list.getLastVisiblePosition() == 11);
		// The clicked child is the one at position 11 minus the first visible position.
		list.performItemClick(list.getChildAt(11 - list.getFirstVisiblePosition()), 11, 11);
		AnnouncementDetailsDialog notice = shown(game, AnnouncementDetailsDialog.class);
		waitUntil(() -> text(notice.titleTv()).equals("开服公告"));
		assertEquals("新服开启", text(notice.introTv()));
		assertEquals("新服今日十点开启，欢迎各位玩家。", text(notice.contentTv()));
		// The expected time is the same instant formatted in the default time zone, so the check
		// holds in any zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1704067200000L)), text(notice.timeTv()));
	}

	// ---- feedback

	private View content(Activity activity) {
		// Activity views are searched from the decor view, which holds the whole window.
		return activity.getWindow().getDecorView();
	}

	/** The feedback dialog's list of my questions, once it holds this many (with its header row). */
	private ListView myQuestions(FeedbackDialog feedback, int rows) throws InterruptedException {
		ListView list = view(feedback.getView(), "id_feedback_list");
		// The count includes the header row, so 2 means one question.
		waitUntil(() -> list.getCount() == rows);
		return list;
	}

	/** Opens a question's thread from the list of my questions. */
	private QuestionDetailsActivity openThread(ListView questions, int position) throws InterruptedException {
		// Children are taken by position, which holds only while the list is not scrolled.
		questions.performItemClick(questions.getChildAt(position), position, position);
		QuestionDetailsActivity thread = started(QuestionDetailsActivity.class);
		// The thread's title loads from the server, so the activity is ready only once the title
		// shows.
		waitUntil(() -> text(view(content(thread), "id_question_details_titleTv")).startsWith("标题 :"));
		return thread;
	}

	/** A question that the player asked earlier, with the customer service's answer. */
	private void askedAndAnswered() throws Exception {
		// Adds a question for user 10001 as another client would and gives it one staff answer, so
		// the list holds one question whose thread has one message.
		serverCall("question/add_question", "uid=10001&type=1&title=" + URLEncoder.encode("充值未到账", "UTF-8")
				+ "&desc=" + URLEncoder.encode("充值6元没有到账", "UTF-8"));
		SyCentreModule.staffReply(1, "请提供订单号");
	}

	@Test
	public void newQuestionWithItsTypeJoinsMyQuestions() throws Exception {
		login();
		FeedbackDialog feedback = openFromCentre("feedback", FeedbackDialog.class);
		view(feedback.getView(), "id_feedback_input").performClick();
		FeedbackInputActivity input = started(FeedbackInputActivity.class);
		GridView types = view(content(input), "id_input_feedback_gridview");
		// The question types load from the server, and four children mean they have arrived.
		waitUntil(() -> types.getChildCount() == 4);
		assertEquals("游戏BUG", text(types.getChildAt(2)));
		types.performItemClick(types.getChildAt(2), 2, 2);
		input.titleEt().setText("无法进入副本");
		input.questionEt().setText("点击副本入口没有反应");
		view(content(input), "id_input_feedback_confirm").performClick();
		waitForToast("反馈成功");
		// A sent question closes the input activity.
		assertTrue(input.isFinishing());

		ListView questions = myQuestions(feedback, 2);
		assertTrue(row(questions, 1).startsWith("无法进入副本 "));
		// The new question appears with the in-progress status, and its thread shows the chosen
		// type.
		assertTrue(row(questions, 1).endsWith(" 处理中"));
		assertEquals("游戏BUG", text(view(content(openThread(questions, 1)), "id_question_details_titleType")));

		view(feedback.getView(), "id_feedback_close").performClick();
		assertNull(CallbackManager.onDataChangeListener); // a closed list takes no more reloads
	}

	@Test
	public void emptyQuestionIsRefused() throws Exception {
		login();
		view(openFromCentre("feedback", FeedbackDialog.class).getView(), "id_feedback_input").performClick();
		FeedbackInputActivity input = started(FeedbackInputActivity.class);
		View confirm = view(content(input), "id_input_feedback_confirm");
		// An empty title is refused first; once a title is given, the empty description is refused
		// next, and the activity stays open.
		confirm.performClick();
		waitForToast("请填写反馈标题");
		input.titleEt().setText("无法进入副本");
		confirm.performClick();
		waitForToast("请填写问题描述");
		assertFalse(input.isFinishing());
	}

	@Test
	public void threadShowsTheAnswerAndTakesAReply() throws Exception {
		askedAndAnswered();
		login();
		ListView questions = myQuestions(openFromCentre("feedback", FeedbackDialog.class), 2);
		QuestionDetailsActivity thread = openThread(questions, 1);
		assertEquals("标题 :充值未到账", text(view(content(thread), "id_question_details_titleTv")));
		ListView messages = view(content(thread), "id_feedback_list");
		waitUntil(() -> messages.getCount() == 1);
		assertEquals("请提供订单号", row(messages, 0));

		((EditText) view(content(thread), "id_question_details_revertEt")).setText("订单号1001");
		view(content(thread), "id_question_details_revertTv").performClick();
		waitForToast("回复成功");
		// The reply joins the thread right away, with no wait needed after the success toast.
		assertEquals(2, messages.getCount());
		assertEquals("订单号1001", row(messages, 1));

		// A new activity built from the same intent loads the thread again, which shows that the
		// server kept the reply.
		QuestionDetailsActivity again = Robolectric.buildActivity(QuestionDetailsActivity.class, thread.getIntent()).setup().get();
		ListView reloaded = view(content(again), "id_feedback_list");
		waitUntil(() -> reloaded.getCount() == 2);
		assertEquals("订单号1001", row(reloaded, 1));

		// At the bottom, the list reloads the newest page: the answer to the reply joins it.
		SyCentreModule.staffReply(1, "已为您补发");
		scrollToEnd(messages);
		waitUntil(() -> messages.getCount() == 3);
		assertEquals("订单号1001 已为您补发", row(messages, 1) + " " + row(messages, 2));
	}

	@Test
	public void pullingTheThreadDownShowsItsOlderMessages() throws Exception {
		askedAndAnswered();
		for (int i = 1; i <= 10; i++) {
			// Ten more answers give the thread eleven messages, more than the ten shown at first.
			SyCentreModule.staffReply(1, "补充说明" + i);
		}
		login();
		QuestionDetailsActivity thread = openThread(myQuestions(openFromCentre("feedback", FeedbackDialog.class), 2), 1);
		ListView messages = view(content(thread), "id_feedback_list");
		waitUntil(() -> messages.getCount() == 10);
		messages.setSelection(0);
		waitUntil(() -> !messages.canScrollVertically(-1));
		// A downward drag on the refresh layout while the list is at its top loads the older
		// messages, which puts the first answer back at the top.
		drag(view(content(thread), "id_feedback_refresh"), 50, 10, 50, 400);
		waitUntil(() -> messages.getCount() == 11);
		assertEquals("请提供订单号", row(messages, 0));
	}

	@Test
	public void ratingUnderThreeStarsAsksForTheReason() throws Exception {
		askedAndAnswered();
		login();
		ListView questions = myQuestions(openFromCentre("feedback", FeedbackDialog.class), 2);
		QuestionDetailsActivity thread = openThread(questions, 1);
		view(content(thread), "id_question_details_evaluate").performClick();
		EvaluateDialog evaluate = shown(thread, EvaluateDialog.class);
		((RatingBar) view(evaluate.getView(), "id_evaluate_ratingBar")).setRating(2);
		TextView send = view(evaluate.getView(), "id_evaluate_send");
		// Two stars turn the send button into the one that asks for a reason.
		assertEquals("去填写差评原因", text(send));
		send.performClick();
		ReasonDialog reason = shown(thread, ReasonDialog.class);
		((EditText) view(reason.getView(), "id_reason_editText")).setText("回复太慢");
		view(reason.getView(), "id_reason_sub").performClick();
		waitForToast("评价成功");
		// Submitting the reason closes the thread, and the question's row turns to the closed
		// status.
		assertTrue(thread.isFinishing());
		waitUntil(() -> row(questions, 1).endsWith(" 已关闭"));

		QuestionDetailsActivity rated = openThread(questions, 1);
		assertEquals("原因:回复太慢", text(view(content(rated), "id_question_details_reason")));
		// The reopened thread shows the stored reason and the rating of 2.
		assertEquals(2, ((RatingBar) view(content(rated), "id_question_details_ratingBar")).getRating(), 0);
	}
}
