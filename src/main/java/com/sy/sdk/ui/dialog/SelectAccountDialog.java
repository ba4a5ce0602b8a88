/*
 * Shows the saved accounts in a list and logs the chosen one in. Picking an account's start action
 * sends a switch-user check through HttpManager, with this dialog as the RequestCallback. A status
 * of 1 in onSuccess leads to doLoginResult, which stores the profile and credentials, fires the
 * host's login or switch callback, and opens the next follow-up dialog. Any other status, or an
 * error, clears the login state and returns to the login dialog. The setters must run before
 * onCreateView, because initView hands the list, credentials and tag to the adapter and to later
 * requests.
 */
package com.sy.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.adapter.SelectAccountAdapter;
import com.sy.sdk.model.AccountModel;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.resloader.ReflectResource;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.HttpManager;
import com.sy.sdk.ui.manager.ViewManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.utls.FileUtl;
import com.sy.sdk.utls.ScreenUtl;
import com.sy.sdk.utls.StatisticalUtl;
import com.sy.sdk.utls.TelephoneUtl;
import com.sy.sdk.utls.ToastUtls;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class SelectAccountDialog extends DialogFragment implements RequestCallback{
    private Context mContext;
    private ListView listView;
    private ImageView imageView;
    private ViewManager viewManager;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl;
    /**
     * Starts as an empty list so the adapter has something to hold if setModels is never called;
     * setModels replaces this list rather than copying into it.
     */
    private ArrayList<AccountModel> models = new ArrayList<AccountModel>();
    private SelectAccountAdapter adapter;
    private ReflectResource resource;
    private String tag;
    /**
     * Credentials handed in by the caller; they go into the switch-user request, the edit-note
     * dialog and the saved account record.
     */
    private String mobile,password,token;

    /**************** 请求回调********************/

    @Override
    public void onSuccess(int requestCode, ResultItem resultItem) {

        // Only status 1 counts as success. The request code is not checked, so any request made
        // with this callback lands here.
        if(1 == resultItem.getIntValue("status")) {
            doLoginResult(resultItem.getItem("data"));
        }else {
            ToastUtls.getInstance().showToast(mContext,resultItem.getString("msg"));

            // Clears both the in-memory login flag and the stored auto-login setting before going
            // back to the login dialog.
            BTSDKConstants.setLogin(false);
            sharedPreferencesUtl.setAutoLogin(false);
            DialogUtl.showLoginDialog(mContext,tag);
            dismiss();
        }
    }

    @Override
    public void onError(int requestCode, String msg) {

        ToastUtls.getInstance().showToast(mContext,msg);
        DialogUtl.showLoginDialog(mContext,tag);
        dismiss();
    }

    private void doLoginResult(ResultItem resultItem) {

        String userName = resultItem.getString("username");
        StatisticalUtl.setLoginSuccessBusiness(userName);
        // This local token from the response shadows the field, so the server's token, not the one
        // passed to setToken, reaches the host callback.
        String token = resultItem.getString("token");
        String phone = resultItem.getString("mobile");
        String uid = resultItem.getString("id");
        String idNo = resultItem.getString("id_card");
        String idNoName = resultItem.getString("id_name");
        String iconUrl = resultItem.getString("icon_url");
        BTSDKConstants.setPlatformCoin(resultItem.getIntValue("platform_money"));
        BTSDKConstants.setNew(false);
        BTSDKConstants.setQuestionContractEnabled(resultItem.getBooleanValue("question_contract_enabled",1));
        int serverMaxSpeed = resultItem.getIntValue("max_speed");
        int localMaxSpeed = sharedPreferencesUtl.getSpeed();

        // The stored speed never rises above the server limit. For example, server 5 and local 8
        // store 5, while server 5 and local 3 keep 3.
        sharedPreferencesUtl.setSpeed(Math.min(serverMaxSpeed,localMaxSpeed));

        // Saved before the callbacks run, so the login flag is already true and the profile is in
        // preferences when the host and SystemMessageDialog read them.
        setSP(userName,phone,uid,idNo,idNoName,iconUrl);

        // The switch callback fires when tag is a suffix of "Setting", such as "Setting" itself;
        // every other tag reports a plain login success.
        if("Setting".endsWith(tag)) {
            CallbackManager.onSwitchCallback.onSwitchCallback(userName,token);
        }else {
            CallbackManager.loginCallback.onSuccess(userName,token);
        }

        if(sharedPreferencesUtl.getShowFloat()){
            viewManager.showSuspensionBall(mContext,0, ScreenUtl.getInstance(mContext).getScreenHeight()/2);
        }

        // At most one follow-up opens here, in this order: announcement, then mobile binding when
        // no phone came back, then ID authentication when no ID number came back.
        // SystemMessageDialog's dismiss applies the same binding and authentication rules
        // afterwards.
        if(BTSDKConstants.getAnnouncementData()!= null) {
            DialogUtl.showSystemMessageDialog(mContext,BTSDKConstants.getAnnouncementData());
        }else if(TextUtils.isEmpty(phone) && BTSDKConstants.isShowBindMobile()) {
            DialogUtl.showBindMobileDialg(mContext);
        }else if(TextUtils.isEmpty(idNo) && BTSDKConstants.isShowAuthentication()){
            DialogUtl.showAuthenticationDialog(mContext,0);
        }

        dismiss();
    }

    /************************  初始化方法********************************/

    private void initView(View view){
        imageView = (ImageView) resource.getWidgetView(view,"id_select_close");
        listView = (ListView) resource.getWidgetView(view, "id_select_listview");
        adapter = new SelectAccountAdapter(mContext,models);
        adapter.setOnNoteEditListener(new SelectAccountAdapter.OnNoteEditListener() {

            @Override
            public void onNoteEdit(AccountModel accountModel) {

                // The edit-note dialog receives the whole list and the credentials along with the
                // edited account; this dialog then closes, leaving that one in its place.
                DialogUtl.showEditNoteDialog(getActivity(),tag,mobile,password,token,models, accountModel);
                dismiss();
            }
        });
        adapter.setOnStartGameListener(new SelectAccountAdapter.OnStartGameListener() {

            @Override
            public void onStartGame(AccountModel accountModel) {

                // Sends the stored mobile and token with the chosen user name. The reply arrives
                // in onSuccess or onError, and the dialog stays open until then.
                HttpManager.checkSwitchUser(123,mContext,SelectAccountDialog.this,mobile,accountModel.getUserName(),token, BTSDKConstants.getAppId(), BTSDKConstants.getAppKey(), BTSDKConstants.getChannelId(), TelephoneUtl.getImei(mContext));
            }
        });
        listView.setAdapter(adapter);
        // throttleFirst keeps only the first click in each 100 ms window, so a fast double tap
        // opens one login dialog rather than two.
        RxView.clicks(imageView).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showLoginDialog(mContext,tag);
                dismiss();
            }
        });
    }

    /**
     * Writes the profile, the trading mobile and password, and a JSON account record through
     * FileUtl, then marks the session as logged in. If building the JSON fails, the file save is
     * skipped but the login flag is still set.
     */
    private void setSP(String userName,String phone,String uid,String idNo,String idNoName,String iconUrl){

        sharedPreferencesUtl.setLoginStyle(1);
        sharedPreferencesUtl.setUserName(userName);
        sharedPreferencesUtl.setPhone(phone);
        sharedPreferencesUtl.setUserId(uid);
        sharedPreferencesUtl.setIDno(idNo);
        sharedPreferencesUtl.setIDnoName(idNoName);
        sharedPreferencesUtl.setIconUrl(iconUrl);

        sharedPreferencesUtl.setTradingAccount(mobile);
        sharedPreferencesUtl.setTraingPassword(password);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("pwd", password);
            jsonObject.put("phone", phone);
            jsonObject.put("uid", uid);
            jsonObject.put("tradingMobile", mobile);
            jsonObject.put("tradingPassword", password);
            FileUtl.saveAccount(mContext, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BTSDKConstants.setLogin(true);
    }

    /*****************生命周期方法*******************/
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,  @Nullable final ViewGroup container,  final Bundle savedInstanceState) {

        mContext =  getActivity();
        resource = ReflectResource.getInstance(mContext);
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance();
        viewManager = ViewManager.getInstance();

        View view = resource.getLayoutView("dialog_select_account");
        // Outside touches and back are both disabled, so the dialog closes only through the close
        // icon, the note editor or a request result.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window take input from the soft keyboard.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));

        initView(view);

        return view;
    }

    /*************************get set方法****************/

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModels(ArrayList<AccountModel> models) {
        this.models = models;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
