package com.fenrero.sdk.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrero.sdk.base.BaseActivity;
import com.fenrero.sdk.network.TRequest;
import com.fenrero.sdk.util.TSYResourceUtil;
import com.fenrero.sdk.util.TSYSDK;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the channel SDK TSYSDK's login screen (not served here): account and password;
 * login answers {"userId":account,"token":..} with a token made from both, an empty account
 * answers onloginFailed, the title bar's close button answers onLoginCancel.
 */
public class LoginActivity extends BaseActivity {

    /** onloginFailed code for an empty account. */
    public static final int ERROR_EMPTY_ACCOUNT = 1;

    private EditText accountView;
    private EditText passwordView;

    public static void launch(Context context, boolean afterLogout) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TSYResourceUtil.getLayoutId(this, "tsy_sdk_login"));
        setTitle(false, "登录");
        accountView = (EditText) findViewById(TSYResourceUtil.getId(this, "tsy_login_account"));
        passwordView = (EditText) findViewById(TSYResourceUtil.getId(this, "tsy_login_password"));
        findViewById(TSYResourceUtil.getId(this, "tsy_login_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String account = accountView.getText().toString().trim();
        finish();
        if (TextUtils.isEmpty(account)) {
            TSYSDK.getInstance().onLoginListener.onloginFailed(ERROR_EMPTY_ACCOUNT);
            return;
        }
        String token = UUID.nameUUIDFromBytes((account + ":" + passwordView.getText()).getBytes()).toString();
        TRequest.addParam("token", token);
        TSYSDK.USER_SIGN = token;
        TSYSDK.getInstance().onLoginListener.onLoginSuccess(
                "{\"userId\":" + JSONObject.quote(account) + ",\"token\":\"" + token + "\"}");
    }

    @Override
    protected void handleTitleBarEvent(int direction) {
        if (direction == RIGHT_BUTTON) {
            TSYSDK.getInstance().onLoginListener.onLoginCancel();
        }
    }
}
