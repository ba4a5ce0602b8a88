/*
 * Wires the bound-phone dialog, which shows the stored phone number after passing it through
 * CharUtil.getVisibilyPhone. The relieve button opens the next relieve-phone dialog. The close
 * button and the back key both reopen the settings dialog. Each of these actions then dismisses
 * this dialog. initView also registers this object as the key listener of dialog.getDialog(),
 * which is how back presses reach onKey.
 */
package com.sy.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.sy.sdk.ui.dialog.PhoneDialog;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;
import com.sy.sdk.utls.CharUtil;
import com.sy.sdk.utls.DialogUtl;
import com.sy.sdk.view.PhoneView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class PhonePresenter implements DialogInterface.OnKeyListener {

    private PhoneDialog dialog;
    private Context mContext;
    private PhoneView view;
    private BtWanSharedPreferencesUtl sharedPreferencesUtl ;
    
    public PhonePresenter(PhoneView phoneView , Context context , PhoneDialog phoneDialog){
        this.dialog = phoneDialog ;
        this.mContext = context ;
        this.view = phoneView ;
        sharedPreferencesUtl = BtWanSharedPreferencesUtl.getInstance() ;
    }
    
    public void initView(){
        String visibilyPhone = CharUtil.getVisibilyPhone(sharedPreferencesUtl.getPhone()) ;
        phoneTv().setText("您绑定的手机是:"+visibilyPhone) ;
        
        // throttleFirst lets the first click through and drops the rest for 1000 ms, so a double
        // tap opens only one next dialog.
        RxView.clicks(relieveTv()).throttleFirst(1000L,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showRelivePhoneNextDialog(mContext);
                dismiss();
            }
        }) ;
        RxView.clicks(closeImg()).throttleFirst(1000L,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                DialogUtl.showSettingDialog(mContext);
                dismiss();
            }
        }) ;
        
        dialog.getDialog().setOnKeyListener(this);
    }

    private TextView phoneTv(){
        return view.phoneTv() ;
    }

    private TextView relieveTv(){
        return view.relieveTv() ;
    }

    private ImageView closeImg(){
        return view.closeImg() ;
    }
    
    /**
     * Clearing the reference after dismissing makes later calls, from a button or the back key, do
     * nothing.
     */
    private void dismiss(){
        if (dialog != null && !dialog.isHidden()){
            dialog.dismiss(); ;
            dialog = null;
        }
    }


    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Acts only on the first release of the back key, ignoring the press and any auto-repeats.
        // It returns false, so the event is not reported as handled.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                DialogUtl.showSettingDialog(mContext);
                dismiss();
            }
        }
        return false;
    }
}
