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
import com.sdk.p.utils.util.DialogUtils;
import com.torrovo.sdk.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import stubs.server.AggregatorModule;
import stubs.server.StubServer;
import stubs.server.WebPayModule;

/**
 * The web pay job from the example game: an order with its switch set → SWPay → SYSWPay → the
 * resource APK → the method dialog → payStart → the cashier page → polling → 10 or 11, with the
 * aggregator's and the web pay server's stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

	private static final String[] STORAGE = { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE" };

	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		AggregatorModule.webPaySwitch = true;
		// the pay module's statics outlive a test's activity: start it afresh
		SYSWPay.getInstance(RuntimeEnvironment.getApplication()).onDestroy();
		for (String name : new String[] { "paymentMethodDialog", "payWebViewDialog" }) {
			set(DialogUtils.class, name, null);
		}
		set(ReflectResource.class, "mInstance", null);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		submit(loginScreen(game), "alice");
		waitUntil(() -> log(game).contains("login: user"));
	}

	@After
	public void tearDown() throws Exception {
		TestSdk.reset();
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private DialogFragment dialog(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
	}

	private View view(DialogFragment dialog, String id) {
		return ReflectResource.getInstance(game).getWidgetView(dialog.getView(), id);
	}

	/** The method dialog once the pay asked for storage and the player allowed it. */
	private DialogFragment methods() throws Exception {
		waitUntil(() -> dialog("VerifyMethodDialog") != null && dialog("VerifyMethodDialog").getView() != null);
		assertArrayEquals(STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		game.onRequestPermissionsResult(2003, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		waitUntil(() -> dialog("VerifyMethodDialog").getView() != null);
		return dialog("VerifyMethodDialog");
	}

	/** The cashier dialog's page after the Alipay button; polling starts as Android starts the service. */
	private WebView payByAlipay() throws Exception {
		game.findViewById(R.id.game_pay).performClick();
		DialogFragment methods = methods();
		assertEquals("充值金额:6.0", ((TextView) view(methods, "id_alipy_wechat_amount")).getText().toString());
		view(methods, "id_alipay_wechat_payTv").performClick();
		waitUntil(() -> dialog("VerifyDialog") != null && dialog("VerifyDialog").getView() != null);
		WebView page = (WebView) ((ViewGroup) dialog("VerifyDialog").getView()).getChildAt(1);
		assertEquals("http://localhost/webpay/pay/cashier?orderID=900001", shadowOf(page).getLastLoadedUrl());
		return page;
	}

	private PayQueryServer poll() {
		return Robolectric.buildService(PayQueryServer.class, shadowOf(game).getNextStartedService()).create().startCommand(0, 1).get();
	}

	@Test
	public void paidOnTheCashierPageGivesTen() throws Exception {
		WebView page = payByAlipay();
		WebPayModule.setPaid("900001");
		poll();
		waitForLog(game, "result 10: pay success.");
		assertEquals("http://localhost/webpay/pay/success?orderID=900001", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void unpaidOrderGivesElevenAfterTenMinutes() throws Exception {
		payByAlipay();
		PayQueryServer server = poll();
		// the ten minutes pass: run the service's timeout task now
		Field timeout = PayQueryServer.class.getDeclaredField("executor");
		timeout.setAccessible(true);
		((Runnable) ((ScheduledThreadPoolExecutor) timeout.get(server)).getQueue().peek()).run();
		waitForLog(game, "result 11: pay failure.");
		assertFalse(log(game).contains("result 10"));
	}

	@Test
	public void cardPaymentIsRefusedForEmptyFieldsSmallDenominationAndTheServersCardRules() throws Exception {
		PayParams params = new PayParams();
		params.setProductName("300元宝");
		params.setPrice(30);
		params.setRoleName("勇者");
		SDKManager.getInstance().pay(params);
		DialogFragment methods = methods();
		view(methods, "id_payment_method_phone").performClick();
		assertEquals(View.VISIBLE, view(methods, "rechargeable_card").getVisibility());

		View recharge = view(methods, "id_rechargeable_card_recharge_now");
		recharge.performClick();
		assertEquals("请输入充值卡卡号!", ShadowToast.getTextOfLatestToast());
		((EditText) view(methods, "id_rechargeable_card_cardNum")).setText("12345");
		Thread.sleep(1001); // the button drops a click within a second of the last
		recharge.performClick();
		assertEquals("请输入充值卡密码!", ShadowToast.getTextOfLatestToast());
		((EditText) view(methods, "id_rechargeable_card_cardPwd")).setText("123456789012345678");
		Thread.sleep(1001);
		recharge.performClick();
		assertEquals("充值卡面额小于充值金额!", ShadowToast.getTextOfLatestToast());

		((GridView) view(methods, "id_rechargeable_card_gridView")).performItemClick(null, 3, 3); // 50
		Thread.sleep(1001);
		recharge.performClick();
		waitUntil(() -> "充值卡卡号无效".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(dialog("VerifyDialog"));
	}
}
