/*
 * Drives the example game's pay button down the web pay path against the local server modules and
 * checks what the game logs and which dialogs remain. Each test starts the servers, sets the
 * aggregator's web pay switch, clears the pay module's static dialogs and resource loader, opens
 * the game and logs in as "alice" before paying. The helpers find dialog fragments by tag after
 * idling the main looper, and they answer the storage request that gates the method dialog. They
 * also build the polling service from the intent the game started, reading its two executors by
 * reflection to check shutdown or to run the timeout by hand.
 */
package com.sdk.p.utils;

import static com.torrovo.sdk.TestSdk.log;
import static com.torrovo.sdk.TestSdk.loginScreen;
import static com.torrovo.sdk.TestSdk.submit;
import static com.torrovo.sdk.TestSdk.waitForLog;
import static com.torrovo.sdk.TestSdk.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cydator.game.GameActivity;
import com.cydator.game.R;
import com.cydator.sdk.PayParams;
import com.cydator.sdk.SDKManager;
import com.sdk.p.utils.resloader.ReflectResource;
import com.sdk.p.utils.server.PayQueryServer;
import com.sdk.p.utils.util.CallbackManager;
import com.sdk.p.utils.util.DialogUtils;
import com.sdk.p.utils.widget.VerifyMethodDialog;
import com.torrovo.sdk.TestSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import stubs.server.AggregatorModule;
import stubs.server.StubServer;
import stubs.server.WebPayModule;

/**
 * The web pay flow from the example game: an order with its switch set → SWPay → SYSWPay → the
 * resource APK → the method dialog → payStart → the cashier page → polling → 10 or 11, with the
 * aggregator's and the web pay server's stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

	/**
	 * methods() compares the recorded request with this array element by element, in this order,
	 * and then grants both.
	 */
	private static final String[] STORAGE = { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE" };

	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		// The servers must be up before the game opens, since the activity's setup and the login
		// below already call them.
		StubServer.start();
		// This is a static on the aggregator module, so it holds for every order created in this
		// test, including the empty-url case.
		AggregatorModule.webPaySwitch = true;
		// the pay module's statics outlive a test's activity: start it afresh
		SYSWPay.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
		// The fields are cleared by name; if one is renamed, getDeclaredField throws
		// NoSuchFieldException and every test fails in setUp.
		for (String name : new String[] { "paymentMethodDialog", "payWebViewDialog" }) {
			set(DialogUtils.class, name, null);
		}
		set(ReflectResource.class, "mInstance", null);
		// setup() runs the activity through create, start and resume, so its views exist before
		// the login screen is looked up.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		// Login must have reached the game's log before any test taps pay; waitUntil keeps polling
		// until the line appears.
		submit(loginScreen(game), "alice");
		waitUntil(() -> log(game).contains("login: user"));
	}

	@After
	public void tearDown() throws Exception {
		TestSdk.reset();
	}

	/**
	 * Because the receiver is null, this works only for static fields; given an instance field,
	 * Field.set throws NullPointerException.
	 */
	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private DialogFragment dialog(String tag) {
		// Fragment transactions commit through the main looper, so the looper is idled first or a
		// fragment just shown is not found yet; the method returns null for an unknown tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
	}

	private View view(DialogFragment dialog, String id) {
		// Widgets of the pay's own layouts are looked up by id name through the resource loader,
		// because they are not in the game's R.
		return ReflectResource.getInstance(game).getWidgetView(dialog.getView(), id);
	}

	/** The method dialog, which shows once the pay asked for storage and the player allowed it. */
	private DialogFragment methods() throws Exception {
		// The permission request comes from the pay path, so wait for it before checking it.
		waitUntil(() -> shadowOf(game).getLastRequestedPermission() != null);
		assertArrayEquals(STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions);
		Thread.sleep(500); // time enough for the resource APK's copy, were the pay not waiting
		// This proves that the method dialog waits on the permission answer and not merely on the
		// copy.
		assertNull(dialog("VerifyMethodDialog"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// Robolectric does not deliver a permission result by itself, so the activity callback is
		// called directly, with request code 2003 and both permissions granted; the grant above
		// makes later permission checks agree.
		game.onRequestPermissionsResult(2003, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		return shownMethods();
	}

	private DialogFragment shownMethods() throws Exception {
		// A fragment can be found by its tag before its view exists, and widgets are searched
		// under getView(), so both are required.
		waitUntil(() -> dialog("VerifyMethodDialog") != null && dialog("VerifyMethodDialog").getView() != null);
		return dialog("VerifyMethodDialog");
	}

	/** The cashier dialog's page after the Alipay button; polling starts as Android starts the service. */
	private WebView payByAlipay() throws Exception {
		game.findViewById(R.id.game_pay).performClick();
		DialogFragment methods = methods();
		// 6.0 is the price of the game's own pay button; the card test pays 30 through SDKManager
		// instead.
		assertEquals("充值金额:6.0", ((TextView) view(methods, "id_alipy_wechat_amount")).getText().toString());
		view(methods, "id_alipay_wechat_payTv").performClick();
		waitUntil(() -> dialog("VerifyDialog") != null && dialog("VerifyDialog").getView() != null);
		// Child 1 of the cashier's root is the WebView; child 0 is the bar whose second child
		// close() taps.
		WebView page = (WebView) ((ViewGroup) dialog("VerifyDialog").getView()).getChildAt(1);
		// The second order placed in one test gets 900002, as
		// aSecondOrderStopsThePollingOfTheFirst shows.
		assertEquals("http://localhost/webpay/pay/cashier?orderID=900001", shadowOf(page).getLastLoadedUrl());
		return page;
	}

	/** Taps the cashier dialog's close button. */
	private static void close(DialogFragment cashier) {
		((ViewGroup) ((ViewGroup) cashier.getView()).getChildAt(0)).getChildAt(1).performClick();
	}

	private PayQueryServer poll() {
		// Robolectric only records started services; this builds the service from the recorded
		// intent and calls onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(PayQueryServer.class, shadowOf(game).getNextStartedService()).create().startCommand(0, 1).get();
	}

	/** The service's polling ("threadPoolExecutor") or its ten-minute timeout ("executor"). */
	private static ScheduledThreadPoolExecutor executor(PayQueryServer server, String name) throws Exception {
		Field field = PayQueryServer.class.getDeclaredField(name);
		field.setAccessible(true);
		// If the named field holds some other type, this cast throws ClassCastException.
		return (ScheduledThreadPoolExecutor) field.get(server);
	}

	@Test
	public void paidOnTheCashierPageGivesTen() throws Exception {
		WebView page = payByAlipay();
		// The order is marked paid before polling starts, so the first query already finds it.
		WebPayModule.setPaid("900001");
		poll();
		waitForLog(game, "result 10: pay success.");
		// The same WebView is sent on from the cashier url to the success url of the same order.
		assertEquals("http://localhost/webpay/pay/success?orderID=900001", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void unpaidOrderGivesElevenAfterTenMinutes() throws Exception {
		payByAlipay();
		PayQueryServer server = poll();
		// the ten minutes pass: run the service's timeout task now
		executor(server, "executor").getQueue().peek().run();
		waitForLog(game, "result 11: pay failure.");
		// The order is never marked paid, so only the failure result may appear.
		assertFalse(log(game).contains("result 10"));
	}

	@Test
	public void aSecondOrderStopsThePollingOfTheFirst() throws Exception {
		payByAlipay();
		// The controller is kept so that the second intent reaches the same service instance, just
		// as a second startService call would.
		ServiceController<PayQueryServer> service = Robolectric.buildService(PayQueryServer.class,
				shadowOf(game).getNextStartedService()).create().startCommand(0, 1);
		ScheduledThreadPoolExecutor polling = executor(service.get(), "threadPoolExecutor");
		ScheduledThreadPoolExecutor timeout = executor(service.get(), "executor");
		// the player leaves the cashier unpaid and pays again: order 900002 reaches the same service
		close(dialog("VerifyDialog"));
		game.findViewById(R.id.game_pay).performClick();
		// The grant from the first pay still holds, so no second storage request is expected here,
		// and shownMethods() is used rather than methods().
		view(shownMethods(), "id_alipay_wechat_payTv").performClick();
		waitUntil(() -> dialog("VerifyDialog") != null && dialog("VerifyDialog").getView() != null);
		assertEquals("http://localhost/webpay/pay/cashier?orderID=900002",
				shadowOf((WebView) ((ViewGroup) dialog("VerifyDialog").getView()).getChildAt(1)).getLastLoadedUrl());
		// This is start id 2, carrying the second order's intent; both executors built for order
		// 900001 must already be shut down when it returns.
		service.withIntent(shadowOf(game).getNextStartedService()).startCommand(0, 2);
		assertTrue(polling.isShutdown());
		assertTrue(timeout.isShutdown());
		// Only the second order is paid; a result 11 in the log would mean the first order's
		// timeout had survived.
		WebPayModule.setPaid("900002");
		waitForLog(game, "result 10: pay success.");
		assertFalse(log(game).contains("result 11"));
	}

	@Test
	public void paidAfterTheGameIsClosedStopsThePolling() throws Exception {
		payByAlipay();
		ScheduledThreadPoolExecutor polling = executor(poll(), "threadPoolExecutor");
		// The activity is destroyed while the service keeps running, so the payment is found with
		// no game left on screen.
		controller.pause().stop().destroy();
		WebPayModule.setPaid("900001");
		// Shutdown is awaited by polling, because it follows the query that finds the payment on
		// another thread.
		waitUntil(polling::isShutdown);
	}

	@Test
	public void closingTheCashierAsThePaymentIsFoundLeavesTheGameRunning() throws Exception {
		payByAlipay();
		DialogFragment cashier = dialog("VerifyDialog");
		// the service finds the order paid as the player closes the cashier
		CallbackManager.sendQueryCallback("http://localhost/webpay/pay/success?orderID=900001");
		close(cashier);
		assertNull(dialog("VerifyDialog"));
	}

	@Test
	public void closingTheMethodsBeforePayStartsAnswerLeavesTheGameRunning() throws Exception {
		game.findViewById(R.id.game_pay).performClick();
		VerifyMethodDialog methods = (VerifyMethodDialog) methods();
		view(methods, "id_payment_method_close").performClick();
		assertNull(dialog("VerifyMethodDialog"));
		// the answer to the pay the player tapped just before closing
		methods.onSuccessCall(0, new JSONObject().put("state", 1).put("url", "http://localhost/webpay/pay/cashier?orderID=900001"));
		methods.onSuccessCall(0, new JSONObject().put("state", 0).put("msg", "订单不存在"));
		assertNull(dialog("VerifyDialog"));
	}

	@Test
	public void storageRefusedForGoodIsNotAskedAgainAndThePayGoesOn() throws Exception {
		game.findViewById(R.id.game_pay).performClick();
		waitUntil(() -> shadowOf(game).getLastRequestedPermission() != null);
		Object asked = shadowOf(game).getLastRequestedPermission();
		for (String permission : STORAGE) {
			// A denial with no rationale to show is how Android reports "don't ask again".
			shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
		}
		game.onRequestPermissionsResult(2003, STORAGE, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals("充值金额:6.0", ((TextView) view(shownMethods(), "id_alipy_wechat_amount")).getText().toString());
		// assertSame shows that no new request was recorded after the permanent denial.
		assertSame(asked, shadowOf(game).getLastRequestedPermission());
	}

	@Test
	public void orderWithoutPayUrlGivesEleven() throws Exception {
		// With an empty pay url, the failure is reported before any method dialog appears or
		// storage is requested.
		AggregatorModule.webPayUrl = "";
		game.findViewById(R.id.game_pay).performClick();
		waitForLog(game, "result 11: pay failure.");
		assertNull(dialog("VerifyMethodDialog"));
	}

	@Test
	public void cardPaymentIsRefusedForEmptyFieldsSmallDenominationAndTheServersCardRules() throws Exception {
		// This order goes to SDKManager directly, so its price of 30 replaces the button's 6.0.
		PayParams params = new PayParams();
		params.setProductName("300元宝");
		params.setPrice(30);
		params.setRoleName("勇者");
		SDKManager.getInstance().pay(params);
		DialogFragment methods = methods();
		// The phone tab shows the card pane, where the three local checks run.
		view(methods, "id_payment_method_phone").performClick();
		assertEquals(View.VISIBLE, view(methods, "rechargeable_card").getVisibility());

		View recharge = view(methods, "id_rechargeable_card_recharge_now");
		// Each click with a field missing shows a toast and stops before any request is made.
		recharge.performClick();
		assertEquals("请输入充值卡卡号!", ShadowToast.getTextOfLatestToast());
		((EditText) view(methods, "id_rechargeable_card_cardNum")).setText("12345");
		Thread.sleep(1001); // the button drops a click within a second of the last
		recharge.performClick();
		assertEquals("请输入充值卡密码!", ShadowToast.getTextOfLatestToast());
		((EditText) view(methods, "id_rechargeable_card_cardPwd")).setText("123456789012345678");
		Thread.sleep(1001);
		recharge.performClick();
		// Both fields are now filled, but the selected card denomination is below the price of 30.
		assertEquals("充值卡面额小于充值金额!", ShadowToast.getTextOfLatestToast());

		((GridView) view(methods, "id_rechargeable_card_gridView")).performItemClick(null, 3, 3); // 50
		Thread.sleep(1001);
		recharge.performClick();
		// Once the local checks pass, the card goes to the server, whose answer arrives later as a
		// toast, so it is polled for.
		waitUntil(() -> "充值卡卡号无效".equals(ShadowToast.getTextOfLatestToast()));
		// A refused card must not open the cashier.
		assertNull(dialog("VerifyDialog"));
	}
}
