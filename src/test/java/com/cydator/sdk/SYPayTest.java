/*
 * Drives the game activity against StubServer through the SY channel's pay, role reporting, GM
 * ball, update, splash ad and teardown. A pay test logs in, opens the method dialog from the
 * game's pay button and picks a method. The test then reads the order that SyPayModule recorded
 * and runs PayQueryServer by hand from the intent the game started. Whether the query reports 10
 * or 11 depends on setPaid or on elapsed looper time. Balls are found in the window manager, not
 * in the activity's views. The helpers wait on dialogs, so they rely on setUp having started the
 * server and selected the channel.
 */
package com.cydator.sdk;

import static com.cydator.sdk.SYTestSdk.drag;
import static com.cydator.sdk.SYTestSdk.held;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydator.game.GameActivity;
import com.cydator.game.R;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.dialog.AdvertisementDialog;
import com.sy.sdk.ui.dialog.GMDialog;
import com.sy.sdk.ui.dialog.LoginDialog;
import com.sy.sdk.ui.dialog.PayDialog;
import com.sy.sdk.ui.dialog.PaymentMethodDialog;
import com.sy.sdk.ui.dialog.PropDialog;
import com.sy.sdk.ui.dialog.UpdateDialog;
import com.sy.sdk.ui.dialog.UpdatingDialog;
import com.sy.sdk.ui.server.PayQueryServer;
import com.sy.sdk.ui.widget.GMBall;
import com.sy.sdk.ui.widget.SuspensionBall;
import com.torrovo.sdk.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;
import stubs.server.SyModule;
import stubs.server.SyPayModule;

/**
 * The SY channel driven from the example game, with the SY server's stand-in: pay
 * (SDKManager's order → SYPay → payReady → the method dialog → startPay → the pay page →
 * PayQueryServer polling pay_query → 10 or 11), role data, the GM ball (gears, props, sending a
 * prop, buying a gear), the update download, the splash ad and the SY SDK's onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
public class SYPayTest {

	/**
	 * Kept so that tests can pause, stop, save or destroy the activity themselves.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity game;
	/**
	 * Set by poll(); tearDown destroys it when a test leaves it running.
	 */
	private ServiceController<PayQueryServer> polling;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		SYTestSdk.useSYChannel();
	}

	@After
	public void tearDown() throws Exception {
		if (polling != null) {
			polling.destroy(); // as Android does once the service stops itself
		}
		TestSdk.reset();
		SYTestSdk.reset();
	}

	private void startGame() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
	}

	private void loggedIn() throws Exception {
		startGame();
		logIn(shown(game, LoginDialog.class), "syplayer01", "abc123456");
		waitForLog(game, "login: user 10001 (syplayer01)");
	}

	/** Runs the pay query service as Android starts it. */
	private void poll() {
		// getNextStartedService returns null when nothing has been started, so call this only
		// after a pay has started the query service; the start id is 1.
		polling = Robolectric.buildService(PayQueryServer.class, shadowOf(game).getNextStartedService()).create().startCommand(0, 1);
	}

	@Test
	public void alipayPaidOnThePayPageGivesTen() throws Exception {
		loggedIn();
		game.findViewById(R.id.game_pay).performClick();
		PaymentMethodDialog methods = shown(game, PaymentMethodDialog.class);
		assertEquals("充值金额:6.0元", ((TextView) view(methods.getView(), "id_alipy_wechat_amount")).getText().toString());
		// Clicks only the page whose button carries the Alipay label, whatever its position.
		for (int i = 0; i < methods.viewPager().getChildCount(); i++) { // the pages in no set order
			TextView button = view(methods.viewPager().getChildAt(i), "id_alipay_wechat_pay");
			if ("支付宝支付".contentEquals(button.getText())) {
				button.performClick();
			}
		}
		PayDialog page = shown(game, PayDialog.class);
		String order = SyPayModule.lastOrderId();
		// The Alipay button's order carries payType 11.
		assertEquals("11", SyPayModule.order(order).params.get("payType"));
		assertEquals("http://api.sdk-host.example/sy/pay?orderID=" + order, shadowOf(page.webView).getLastLoadedUrl());
		// Marked paid before polling starts, so the first pay_query already sees it.
		SyPayModule.setPaid(order);
		poll();
		waitForLog(game, "result 10: pay success");
	}

	@Test
	public void unpaidOrderGivesElevenAfterTenMinutes() throws Exception {
		loggedIn();
		game.findViewById(R.id.game_pay).performClick();
		view(shown(game, PaymentMethodDialog.class).getView(), "id_alipay_wechat_qr").performClick();
		shown(game, PayDialog.class);
		poll();
		// Moves the looper clock 10 minutes ahead at once, so the polling gives up and reports 11.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		waitForLog(game, "result 11: pay fail");
		assertFalse(log(game).contains("result 10"));
	}

	@Test
	public void aSecondOrderTakesOverThePollingAndIsReportedOnce() throws Exception {
		loggedIn();
		game.findViewById(R.id.game_pay).performClick();
		view(shown(game, PaymentMethodDialog.class).getView(), "id_alipay_wechat_qr").performClick();
		PayDialog page = shown(game, PayDialog.class);
		String first = SyPayModule.lastOrderId();
		poll();
		// Closing the page leaves the first order's polling running.
		view(page.getView(), "id_pay_close").performClick();

		game.findViewById(R.id.game_pay).performClick();
		view(shown(game, PaymentMethodDialog.class).getView(), "id_alipay_wechat_qr").performClick();
		// Waits for both the new order and its start intent, since they come asynchronously.
		waitUntil(() -> !first.equals(SyPayModule.lastOrderId()) && shadowOf(game).peekNextStartedService() != null);
		// Delivers the second intent to the same service instance with start id 2, as Android does
		// for a running service.
		polling.withIntent(shadowOf(game).getNextStartedService()).startCommand(0, 2);
		SyPayModule.setPaid(SyPayModule.lastOrderId());
		waitForLog(game, "result 10: pay success");
		polling.destroy(); // as Android does once the service stops itself
		polling = null;
		// Idles the main looper for 6 s of wall time. A late poll of the old order would add a
		// second "result 10".
		for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle(); // a poll 5 s on would report it again
		}
		// The first and last index are equal only when "result 10" appears exactly once.
		assertEquals(log(game).indexOf("result 10"), log(game).lastIndexOf("result 10"));
	}

	/** The method dialog's page for this radio, once the dialog's first tenth of a second (throttled) is over. */
	private void choose(PaymentMethodDialog methods, String radio) throws InterruptedException {
		// Sleeping 150 ms puts the check past the throttle.
		Thread.sleep(150);
		// Radio ids come from the resource APK, so the id is looked up by name.
		methods.radioGroup().check(ReflectResource.getInstance(game).getWidgetViewID(radio));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void platformCoinsPayAtOnceFromTheUsersCoins() throws Exception {
		SyModule.platformMoney = true;
		loggedIn();
		game.findViewById(R.id.game_pay).performClick();
		PaymentMethodDialog methods = shown(game, PaymentMethodDialog.class);
		choose(methods, "id_payment_method_lucky_coin");
		TextView coins = (TextView) view(methods.getView(), "id_lucky_coin_lucky_coin");
		waitUntil(() -> "您的平台币:100个".equals(coins.getText().toString()));
		view(methods.getView(), "id_lucky_coin_pay").performClick();
		shown(game, PayDialog.class);
		// Shown as 100 before the pay and 40 after, so 60 coins were taken for the 6.0 order.
		assertEquals(40, SyModule.account("syplayer01").coins);
		poll();
		waitForLog(game, "result 10: pay success");
	}

	@Test
	public void payBeforeLoginIsRefused() throws Exception {
		startGame();
		shown(game, LoginDialog.class);
		game.findViewById(R.id.game_pay).performClick();
		waitForLog(game, "result 11: not logged in");
		// Refused before any order reaches the server.
		assertNull(SyPayModule.lastOrderId());
	}

	@Test
	public void payWithAServerIdThatIsNotANumberFails() throws Exception {
		loggedIn();
		PayParams params = new PayParams();
		params.setPrice(6);
		// An empty server id cannot be parsed as a number.
		params.setServerId("");
		SDKManager.getInstance().pay(params);
		waitForLog(game, "result 11: pay fail");
		assertNull(showing(game, PaymentMethodDialog.class));
	}

	@Test
	public void cardBelowTheAmountIsRefused() throws Exception {
		loggedIn();
		PayParams params = new PayParams();
		params.setProductName("300元宝");
		params.setPrice(30);
		params.setServerId("1");
		SDKManager.getInstance().pay(params);
		PaymentMethodDialog methods = shown(game, PaymentMethodDialog.class);
		choose(methods, "id_payment_method_phone");
		((EditText) view(methods.getView(), "id_rechargeable_card_cardNum")).setText("123456789012345");
		((EditText) view(methods.getView(), "id_rechargeable_card_cardPwd")).setText("123456");
		View recharge = view(methods.getView(), "id_rechargeable_card_recharge_now");
		recharge.performClick();
		waitForToast("充值卡面额不能小于充值金额");
		// The card check happens before any order is sent.
		assertNull(SyPayModule.lastOrderId());

		((GridView) view(methods.getView(), "id_rechargeable_card_gridView")).performItemClick(null, 3, 3); // 50
		Thread.sleep(1001); // the button drops a click within a second of the last
		recharge.performClick();
		shown(game, PayDialog.class);
		assertEquals("50", SyPayModule.order(SyPayModule.lastOrderId()).params.get("cardMoney"));
	}

	@Test
	public void roleDataOfTheGameIsReported() throws Exception {
		loggedIn();
		for (int button : new int[] { R.id.game_create_role, R.id.game_enter, R.id.game_level_up }) {
			game.findViewById(button).performClick();
		}
		// Reports arrive asynchronously, so the test waits until all three are in.
		waitUntil(() -> SyPayModule.reports().size() == 3);
		List<String> reports = new ArrayList<>();
		for (Map<String, String> report : SyPayModule.reports()) {
			assertEquals("10001 1 100 勇者", report.get("userID") + " " + report.get("serverID") + " " + report.get("roleID") + " " + report.get("roleName"));
			reports.add(report.get("type") + "/" + report.get("roleLevel"));
		}
		// Sorted because the reports' arrival order is not fixed.
		Collections.sort(reports);
		// Types 2, 3 and 4 for create, enter and level-up; only the level-up report carries level
		// 2.
		assertEquals("[2/1, 3/1, 4/2]", reports.toString());
	}

	/** The GM ball that the game's login showed, once shown. */
	private GMBall gmBall() throws InterruptedException {
		// A one-slot array lets the lambda hand back the ball, since captured locals must be
		// effectively final.
		Object[] found = new Object[1];
		waitUntil(() -> (found[0] = ball(GMBall.class)) != null);
		return (GMBall) found[0];
	}

	private <T extends View> T ball(Class<T> type) {
		// The balls are added to the window manager, so they are looked up there instead of in the
		// activity's views.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (type.isInstance(view)) {
				return type.cast(view);
			}
		}
		return null;
	}

	/** The GM dialog from the ball, once its gears have come. */
	private GMDialog gears() throws InterruptedException {
		gmBall().performClick();
		GMDialog gm = shown(game, GMDialog.class);
		// Ready once both gears are listed and the props field accepts clicks.
		waitUntil(() -> gm.listView().getChildCount() == 2 && gm.propsTv().isClickable());
		return gm;
	}

	private void chooseProp(GMDialog gm, int position) throws InterruptedException {
		gm.propsTv().performClick();
		PropDialog props = shown(game, PropDialog.class);
		waitUntil(() -> props.listView().getChildCount() == 2);
		// Passes the row's view and uses the position as both position and id.
		props.listView().performItemClick(props.listView().getChildAt(position), position, position);
	}

	@Test
	public void gmBallSendsAPropOfAGearAndTellsTheGame() throws Exception {
		loggedIn();
		GMDialog gm = gears();
		assertEquals("syplayer01 一区", gm.accountTV().getText() + " " + gm.serverTv().getText());
		chooseProp(gm, 1);
		assertEquals("经验药水", gm.propsTv().getText().toString());
		gm.numET().setText("3");
		gm.button().performClick();
		waitForLog(game, "gm prop 102 of gear 1 sent to 勇者");
		Map<String, String> sent = SyPayModule.sentProps().get(0);
		// A count of 3 was entered for prop 102 of gear 1, and 100 is the reporting test's role
		// id.
		assertEquals("1 102 3 100", sent.get("gear_id") + " " + sent.get("prop_id") + " " + sent.get("prop_num") + " " + sent.get("role_id"));
	}

	/** Back pressed on this dialog, down and up. */
	private void back(DialogFragment dialog) {
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Idles so that whatever the key posts runs before the caller's asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gmBallDraggedSidewaysStaysClosedAndTheGearListBuysOnlyGearsNotHeld() throws Exception {
		loggedIn();
		// A 30 px sideways move with no vertical change must be taken as a drag, not a click.
		drag(gmBall(), 10, 10, 40, 10);
		assertNull(showing(game, GMDialog.class));
		GMDialog gm = gears();
		ListView list = gm.listView();
		// The row of the gear not held (gold), reused for the held one.
		View reused = list.getAdapter().getView(0, list.getChildAt(1), list);
		view(reused, "id_item_linear").performClick();
		assertNotNull(showing(game, GMDialog.class)); // buying would have closed it

		gm.propsTv().performClick();
		back(shown(game, PropDialog.class));
		// Each back press must leave its dialog no longer held.
		assertFalse(held(PropDialog.class));
		back(gm);
		assertFalse(held(GMDialog.class));
	}

	@Test
	public void gmPropWithoutACountIsRefused() throws Exception {
		loggedIn();
		GMDialog gm = gears();
		chooseProp(gm, 0);
		// The button is pressed with no count entered.
		gm.button().performClick();
		waitForToast("请输入道具数量");
		assertTrue(SyPayModule.sentProps().isEmpty());
	}

	@Test
	public void buyingAGearPaysWithPayModeTwo() throws Exception {
		loggedIn();
		GMDialog gm = gears();
		// Row 1 is the gear not yet held.
		View gold = gm.listView().getChildAt(1);
		assertEquals("未开通", ((TextView) view(gold, "id_item_status")).getText().toString());
		view(gold, "id_item_linear").performClick();
		PaymentMethodDialog methods = shown(game, PaymentMethodDialog.class);
		assertEquals("充值金额:30.0元", ((TextView) view(methods.getView(), "id_alipy_wechat_amount")).getText().toString());
		view(methods.getView(), "id_alipay_wechat_pay").performClick();
		shown(game, PayDialog.class);
		Map<String, String> order = SyPayModule.order(SyPayModule.lastOrderId()).params;
		// Buying a gear sends payMode 2, with the gear as productID 2.
		assertEquals("2 2", order.get("payMode") + " " + order.get("productID"));
	}

	@Test
	public void gmRightsThatFailOnceShowTheBallOnTheNextPoll() throws Exception {
		SyModule.failing = "gmpri/do_init";
		loggedIn();
		// The GM rights failure shows up only in the bisdk log tag, so the test waits on that log
		// line.
		waitUntil(() -> ShadowLog.getLogsForTag("bisdk").stream().anyMatch(item -> item.msg.startsWith("gm权限初始化失败")));
		// Cleared so that the next poll succeeds and shows the ball.
		SyModule.failing = null;
		gmBall();
	}

	@Test
	public void gmRightsWhosePollingFailsTooShowTheBallOnTheGamesNextInit() throws Exception {
		SyModule.failing = "gmpri/do_init";
		loggedIn();
		waitUntil(() -> ShadowLog.getLogsForTag("bisdk").stream().anyMatch(item -> item.msg.startsWith("gm权限初始化失败")));
		Thread.sleep(5000); // the polling's first request, 3 s on, fails as well
		shadowOf(Looper.getMainLooper()).idle();
		SyModule.failing = null;
		// Calls initGM with the current role info, as the game's next init would, after the
		// polling has also failed.
		com.sy.sdk.SYSdk.getInstance().initGM(com.sy.sdk.SYSdk.getInstance().getRoleInfo(), null);
		gmBall();
	}

	@Test
	public void updateDownloadsTheApkWithProgressThenAsksToInstallIt() throws Exception {
		SyModule.update = "1";
		startGame();
		shown(game, UpdateDialog.class).updateTv().performClick();
		UpdatingDialog updating = shown(game, UpdatingDialog.class);
		waitUntil(() -> "100%".equals(updating.progressTv().getText().toString()));
		Intent[] install = new Intent[1];
		// The install intent comes only after the download, so the test waits for it.
		waitUntil(() -> (install[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		Uri apk = install[0].getData();
		// Only the scheme, authority and first path segment are compared, so the test does not
		// depend on the rest of the path.
		assertEquals("content://com.cydator.game.fileprovider/root", apk.getScheme() + "://" + apk.getAuthority() + "/" + apk.getPathSegments().get(0));
		// Strips the "/root" segment to get a file path; the APK must be 64 × 1024 = 65536 bytes.
		assertEquals(64 * 1024, new File(apk.getPath().substring("/root".length())).length());
		// Init is not reported while the update runs.
		assertFalse(log(game).contains("result 1"));
	}

	@Test
	public void laterOnAnOptionalUpdateGoesOnWithInit() throws Exception {
		SyModule.update = "2";
		startGame();
		shown(game, UpdateDialog.class).noUpdateTv().performClick();
		waitForLog(game, "result 1: init success");
		shown(game, LoginDialog.class);
	}

	/** A first init fetches and keeps the splash ad's picture; then the game starts again. */
	private void startAgainWithTheAdPictureKept() throws Exception {
		SyModule.showAd = true;
		startGame();
		waitForLog(game, "result 1: init success");
		// Waits until the first init has fetched the picture once.
		waitUntil(() -> SyPayModule.pictureFetches() == 1);

		// Resets only the SY side, so the next start finds the kept picture.
		SYTestSdk.reset();
		startGame();
	}

	@Test
	public void splashAdPictureIsKeptAndTheNextInitShowsIt() throws Exception {
		startAgainWithTheAdPictureKept();
		AdvertisementDialog ad = shown(game, AdvertisementDialog.class);
		waitUntil(() -> ad.imageView().getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ad.imageView().getDrawable()).getBitmap().getWidth() == 320); // the stand-in's picture
		// Still a single fetch: the second start used the kept picture.
		assertEquals(1, SyPayModule.pictureFetches());
		// Init is held back until the ad is closed.
		assertFalse(log(game).contains("result 1"));
		ad.textView().performClick();
		waitForLog(game, "result 1: init success");
	}

	@Test
	public void splashAdThatCannotShowWhileTheGameIsStoppedStillEndsInit() throws Exception {
		startAgainWithTheAdPictureKept();
		// Once state is saved after stop, the ad dialog cannot show, yet init must still report
		// success.
		controller.pause().stop().saveInstanceState(new Bundle());
		waitForLog(game, "result 1: init success");
		assertNull(showing(game, AdvertisementDialog.class));
	}

	@Test
	public void destroyingTheGameDropsDialogsAndBallsAndALaterInitStartsAfresh() throws Exception {
		startGame();
		shown(game, LoginDialog.class);
		// Destroys the activity early, so the later login runs on a fresh init.
		controller.pause().stop().destroy();
		// Makes the server also ask for the suspension ball.
		SyModule.showBuoy = true;
		loggedIn();
		gmBall();
		waitUntil(() -> ball(SuspensionBall.class) != null);
		game.findViewById(R.id.game_pay).performClick();
		PaymentMethodDialog methods = shown(game, PaymentMethodDialog.class);

		// Destroyed while the method dialog and both balls are showing.
		controller.pause().stop().destroy();
		assertFalse(methods.getDialog() != null && methods.getDialog().isShowing());
		assertNull(ball(GMBall.class));
		assertNull(ball(SuspensionBall.class));

		// After destroy, a new login must bring the GM ball back.
		loggedIn();
		gmBall();
	}
}
