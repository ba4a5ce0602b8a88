/*
 * Adapts the com.sy.sdk.SYSdk singleton to SDKManager. initSDK reads AppID, ClientKey and Debug
 * from SDKParams and starts the wrapped SDK. On success it registers the logout listener, and the
 * account-switch listener only when Debug is true. login, logout, pay and submitExtraData each
 * call the wrapped singleton with SDKManager's context. Its callbacks become SDKManager.onResult
 * codes, or JSON strings passed to onLoginResult and onSwitchAccount. The debug field is set only
 * by initSDK, so submitExtraData's debug dialog depends on initSDK having run first.
 */
package com.cydator.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.torrovo.sdk.SDKParams;
import com.torrovo.sdk.SDKTools;
import com.torrovo.sdk.utils.Base64;
import com.sy.sdk.able.ExitCallback;
import com.sy.sdk.able.InitCallback;
import com.sy.sdk.able.LoginCallback;
import com.sy.sdk.able.OnLogoutCallback;
import com.sy.sdk.able.OnSwitchCallback;
import com.sy.sdk.able.PayCallback;
import com.sy.sdk.model.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SYSdk {
    /**
     * Shared instance for getInstance: created on the first call, and every later call returns the
     * same object.
     */
    private static SYSdk instance;
    private static final String TAG = "SuperSYSDK";
    private String appKey;
    private String appId;
    private  boolean debug;

    public static SYSdk getInstance() {
        if (instance == null) {
            instance = new SYSdk();
        }
        return instance;

    }

    private void parseSDKParams(SDKParams sdkParams) {
        this.appId = sdkParams.getString("AppID");
        this.appKey = sdkParams.getString("ClientKey");
        // A missing Debug value reads as false, so debug is true only when the parameter is
        // present and true.
        this.debug = sdkParams.getBoolean("Debug") == null ? false : sdkParams.getBoolean("Debug").booleanValue();
    }

    /**
     * When converting the order throws, code 11 is reported and the wrapped SDK is never called.
     * Otherwise the callbacks map to 10 on success, 11 on failure (the error text is dropped) and
     * 33 on cancel.
     */
    private void payFixed(PayParams payParams) {
        Log.i(TAG, "the SYSDK pay start...");
        com.sy.sdk.model.PayParams _payParams;
        try {
            _payParams = transformParams(payParams);
        } catch (NumberFormatException e) {
            // A server ID that is not a number fails the pay.
            SDKManager.getInstance().onResult(11,"pay fail");
            return;
        }
        com.sy.sdk.SYSdk.getInstance().pay(SDKManager.getInstance().getContext(), _payParams, new PayCallback() {
            @Override
            public void onPaySuccess() {
                Log.i(SYSdk.TAG, "the SYSDK pay success...");
                SDKManager.getInstance().onResult(10,"pay success");
            }

            @Override
            public void onPayFail(String error) {
                SDKManager.getInstance().onResult(11,"pay fail");
            }

            @Override
            public void onPayCancle() {
                SDKManager.getInstance().onResult(33,"pay cancle");
            }
        });
    }

    /**
     * Builds the wrapped SDK's order from ours and fills blanks with defaults. Product ID becomes
     * "1", product name copies the product ID, role ID becomes "1", role name becomes "无", and
     * server name is the server ID plus "服". For example, server ID "3" with no server name yields
     * server ID 3 and name "3服". The extension is "SY185_" plus the Base64 of a JSON text holding
     * our extension under url and our order ID under u8orderID.
     */
    private com.sy.sdk.model.PayParams transformParams(PayParams payParams) {
        com.sy.sdk.model.PayParams _payParams = new com.sy.sdk.model.PayParams();
        _payParams.setAmount(payParams.getPrice());
        _payParams.setExtension("SY185_" + Base64.encode(("{\"url\":\"" + payParams.getExtension() + "\", \"u8orderID\":\"" + payParams.getOrderID() + "\"}").getBytes()));
        _payParams.setProductID(SDKTools.isNullOrEmpty(payParams.getProductId()) ? "1" : payParams.getProductId());
        // Reads the product ID already set above, so a blank name takes either the given ID or the
        // default "1".
        _payParams.setProductNAME(SDKTools.isNullOrEmpty(payParams.getProductName()) ? _payParams.getProductID() : payParams.getProductName());
        _payParams.setRoleID(SDKTools.isNullOrEmpty(payParams.getRoleId()) ? "1" : payParams.getRoleId());
        _payParams.setRoleNAME(SDKTools.isNullOrEmpty(payParams.getRoleName()) ? "无" : payParams.getRoleName());
        // A null, empty or non-numeric server ID throws NumberFormatException here, which payFixed
        // catches.
        _payParams.setServerID(Integer.valueOf(payParams.getServerId()));
        _payParams.setServerNAME(SDKTools.isNullOrEmpty(payParams.getServerName()) ? payParams.getServerId()+"服" : payParams.getServerName());
        return _payParams;
    }

    /**
     * Reports 1 on success. Reports 2 either from the initDefeated callback or when starting init
     * throws; the callback's failure code is not passed on.
     */
    public void initSDK(SDKParams sdkParams) {
        parseSDKParams(sdkParams);
        try {
            Log.i(TAG, "the SYSDK init...");
            Log.d(TAG, "AppID=" + this.appId);
            com.sy.sdk.SYSdk.getInstance().init(SDKManager.getInstance().getContext(), this.appId, this.appKey, new InitCallback() {
                @Override
                public void initSucceed() {
                    Log.i(SYSdk.TAG, "the SYSDK init succeed");
                    SDKManager.getInstance().onResult(1,"init success");
                    // The logout listener is registered only after init succeeds, so a failed init
                    // leaves logout events unrouted.
                    SYSdk.this.registerOnLogout();
                    if (SYSdk.this.debug){
                        SYSdk.this.registerOnSwitch();
                    }
                }

                @Override
                public void initDefeated(int code) {
                    SDKManager.getInstance().onResult(2,"init failed");
                }
            });
        } catch (Exception e) {
            SDKManager.getInstance().onResult(2,"init failed");
            e.printStackTrace();
        }
    }

    /**
     * On success, passes JSON with username and token (the session ID) to onLoginResult. On
     * failure, reports 5 with the SDK's message.
     */
    public void login() {

        Log.i(TAG, "the SYSDK login start...");
        com.sy.sdk.SYSdk.getInstance().login(SDKManager.getInstance().getContext(), new LoginCallback() {
            @Override
            public void onSuccess(String username, String sessionId) {
                Log.i(SYSdk.TAG, "the SYSDK login success...");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("username", username);
                    jsonObject.put("token", sessionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKManager.getInstance().onLoginResult(jsonObject.toString());
            }

            @Override
            public void onFail(String mes) {
                SDKManager.getInstance().onResult(5, mes);
            }
        });
        // Runs right after login is started, not in a callback, so the SDKManager message is
        // toasted whatever the login outcome. A null or empty message shows nothing.
        String notic = SDKManager.getInstance().getMsg();
        if (notic != null && notic.length() != 0) {
            Toast.makeText(SDKManager.getInstance().getContext(), notic, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This explicit logout and the listener registered in registerOnLogout both report 8 and then
     * call onLogout, so SDKManager sees the same sequence either way.
     */
    public void logout() {
        com.sy.sdk.SYSdk.getInstance().logout(SDKManager.getInstance().getContext(), new ExitCallback() {
            @Override
            public void logout() {
                SDKManager.getInstance().onResult(8,"login out success");
                SDKManager.getInstance().onLogout();
            }
        });
    }

    public void pay(PayParams payParams) {
        payFixed(payParams);
    }
    public void registerOnLogout(){
        com.sy.sdk.SYSdk.getInstance().registerOnLogout(new OnLogoutCallback() {
            @Override
            public void onLogout() {
                SDKManager.getInstance().onResult(8,"login out success");
                SDKManager.getInstance().onLogout();
            }
        });
    }

    /**
     * The switch payload uses the same username and token keys as login, with the uin as username.
     */
    public void registerOnSwitch(){
        com.sy.sdk.SYSdk.getInstance().registerOnSwitchCallback(new OnSwitchCallback() {
            @Override
            public void onSwitchCallback(String uin, String token) {
                Log.i(SYSdk.TAG, "the SYSDK onSwitchCallback...");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("username", uin);
                    jsonObject.put("token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKManager.getInstance().onSwitchAccount(jsonObject.toString());
            }
        });
    }

    /**
     * Builds two separate copies of the data: a JSON object used only for the log line and the
     * debug dialog, and a RoleInfo sent to the wrapped SDK. A failure in either block is printed
     * and swallowed, so in debug mode the dialog still appears even if the submission threw.
     */
    public void submitExtraData(UserExtraData data){
        JSONObject extraDataObj = new JSONObject();
        try {

            // If a put throws, fields added before it stay in the logged JSON and the rest are
            // skipped.
            extraDataObj.put("dataType", data.getDataType());
            extraDataObj.put("MoneyNum", data.getMoneyNum());
            extraDataObj.put("roleLevelUpTime", data.getRoleLevelUpTime());
            extraDataObj.put("roleCreateTime", data.getRoleCreateTime());
            extraDataObj.put("serverName", data.getServerName());
            extraDataObj.put("roleID", data.getRoleID());
            extraDataObj.put("roleName", data.getRoleName());
            extraDataObj.put("roleLevel", data.getRoleLevel());
            extraDataObj.put("serverID", data.getServerID());
            extraDataObj.put("vip", data.getVip());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "submitExtraData: " + extraDataObj.toString());
        try {
            RoleInfo info = new RoleInfo();
            info.setDataType(data.getDataType());
            info.setMoneyNum(data.getMoneyNum());
            info.setRoleID(data.getRoleID());
            info.setRoleNAME(data.getRoleName());
            // A role level that is not an integer throws here, so nothing is submitted for this
            // call.
            info.setRoleLevel(Integer.parseInt(data.getRoleLevel()));
            info.setServerID(data.getServerID());
            info.setServerNAME(data.getServerName());
            info.setVipLevel(data.getVip());
            // Appending "" turns the time value into its text form; for example 1700000000 becomes
            // "1700000000".
            info.setRoleCreateTime(data.getRoleCreateTime()+"");
            info.setRoleLevelUpTime(data.getRoleLevelUpTime()+"");
            com.sy.sdk.SYSdk.getInstance().submitExtraData(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In debug mode, shows the logged JSON in a dialog that cannot be dismissed by back or an
        // outside tap; its only button just closes it.
        if (debug){

            AlertDialog.Builder builder = new  AlertDialog.Builder(SDKManager.getInstance().getContext());
            builder.setTitle("上报数据成功");
            builder.setMessage(extraDataObj.toString());
            builder.setCancelable(false);
            builder.setPositiveButton("好的", new  DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();

        }
    }

}
