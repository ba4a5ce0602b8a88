/*
 * Runs a sample screen that drives the SDK. onCreate registers the activity as SDKManager's
 * listener and then calls init, so the init result reaches onResult, and code 1 there starts the
 * login. The buttons call login, pay, logout or exit, or report role data, and every callback adds
 * a line to the on-screen log. A verified login on the SY channel also starts the SY SDK's GM
 * feature for a fixed role. Each Activity lifecycle call is passed to SDKManager, which relays it
 * to the callbacks that plugins registered.
 */
package com.cydator.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydator.sdk.PayParams;
import com.cydator.sdk.SDKListener;
import com.cydator.sdk.SDKManager;
import com.cydator.sdk.SYUser;
import com.cydator.sdk.UserExtraData;
import com.cydator.sdk.verify.UToken;
import com.sy.sdk.SYSdk;
import com.sy.sdk.able.GMSendPropCallback;
import com.sy.sdk.model.RoleInfo;

/**
 * The example game: calls SDKManager and shows each result it receives. Init success leads to
 * the channel's login; on the SY channel a login also starts the SY SDK's GM rights for the role.
 */
public class GameActivity extends Activity implements SDKListener, View.OnClickListener {

	private TextView log;
	/**
	 * Role level sent with pay and with role reports. It starts at 1 and only the level-up button
	 * raises it, so a recreated activity starts again at 1.
	 */
	private int level = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_main);
		log = findViewById(R.id.game_log);
		// All seven buttons share this one listener, and onClick tells them apart by view id.
		for (int id : new int[] { R.id.game_login, R.id.game_create_role, R.id.game_enter, R.id.game_level_up,
				R.id.game_pay, R.id.game_logout, R.id.game_exit }) {
			findViewById(id).setOnClickListener(this);
		}
		// Set before init so that the result init reports (1 or 2) has a listener to reach.
		SDKManager.getInstance().setSDKListener(this);
		SDKManager.getInstance().init(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.game_login) {
			SDKManager.getInstance().login();
		} else if (id == R.id.game_pay) {
			// A fixed sample order: product "1" at price 6 on server "1", where only the role
			// level follows the current level. SDKManager refuses it with code 11 until a login
			// has been verified.
			PayParams params = new PayParams();
			params.setProductId("1");
			params.setProductName("60元宝");
			params.setProductDesc("60元宝");
			params.setPrice(6);
			params.setServerId("1");
			params.setServerName("一区");
			params.setRoleId("100");
			params.setRoleName("勇者");
			params.setRoleLevel(level);
			params.setVip("1");
			SDKManager.getInstance().pay(params);
		} else if (id == R.id.game_logout) {
			SDKManager.getInstance().logout();
		} else if (id == R.id.game_exit) {
			SDKManager.getInstance().exit();
		} else {
			// Any other id is one of the three role buttons registered above: create role maps to
			// dataType 2, enter to 3 and level up to 4.
			UserExtraData data = new UserExtraData();
			data.setDataType(id == R.id.game_create_role ? 2 : id == R.id.game_enter ? 3 : 4);
			if (id == R.id.game_level_up) {
				// The level rises before the data is filled. Starting at level 1, a level-up
				// reports level 2, with the current time in seconds as its level-up time.
				level++;
				data.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
			}
			data.setServerID(1);
			data.setServerName("一区");
			data.setRoleID("100");
			data.setRoleName("勇者");
			data.setRoleLevel(String.valueOf(level));
			data.setRoleCreateTime(1700000000L);
			data.setVip("1");
			SDKManager.getInstance().submitExtraData(data);
			// This is logged even when the user plugin does not list submitExtraData and
			// SDKManager drops the call.
			show("role data " + data.getDataType() + ", level " + level);
		}
	}

	private void show(String line) {
		log.append(line + "\n");
	}

	@Override
	public void onResult(int code, String msg) {
		show("result " + code + ": " + msg);
		// Code 1 is init success, which starts the channel's login at once; every other code is
		// only logged.
		if (code == 1) {
			SDKManager.getInstance().login();
		}
	}

	@Override
	public void onLoginResult(UToken token) {
		show("login: user " + token.getUserID() + " (" + token.getUsername() + ")");
		// Compares the configured user plugin class name with SYUser's name, so this block runs
		// only on the SY channel.
		if (SYUser.class.getName().equals(SDKManager.getInstance().getSDKParams().getString("SDK_USER_PLUGIN"))) {
			RoleInfo role = new RoleInfo();
			role.setUserNAME(token.getUsername());
			role.setServerID(1);
			role.setServerNAME("一区");
			role.setRoleID("100");
			role.setRoleNAME("勇者");
			role.setRoleLevel(level);
			role.setVipLevel("1");
			role.setRoleCreateTime("1700000000");
			role.setRoleLevelUpTime("1700000000");
			// The callback logs each GM prop that the SY SDK reports as sent to the role.
			SYSdk.getInstance().initGM(role, new GMSendPropCallback() {
				@Override
				public void onSendPropCallback(String gearId, String propId, RoleInfo role) {
					show("gm prop " + propId + " of gear " + gearId + " sent to " + role.getRoleNAME());
				}
			});
		}
	}

	@Override
	public void onLogout() {
		show("logged out");
	}

	@Override
	public void onSwitchAccount(UToken token) {
		show("switched to user " + token.getUserID() + " (" + token.getUsername() + ")");
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKManager.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKManager.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKManager.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKManager.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		// SDKManager is told before super.onDestroy, so plugin hooks such as SYUser's SY SDK
		// teardown run while the activity is still being destroyed.
		SDKManager.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKManager.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKManager.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity itself ignores back presses; only registered plugin
		// callbacks react, and with none registered the press does nothing.
		SDKManager.getInstance().onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKManager.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}
