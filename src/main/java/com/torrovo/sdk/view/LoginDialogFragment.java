/*
 * Login screen shown as a DialogFragment. onCreateDialog builds a titleless dialog three fifths of
 * the screen wide and full height, then bindViews prefills the fields and attaches the button
 * handlers. The login button turns the entered username and password into a LoginResult and passes
 * it to UnifySDK as either a login or an account switch, depending on switchAccount. The fail
 * button reports a simulated login failure. Every handler dismisses the fragment after reporting.
 */
package com.torrovo.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.torrovo.sdk.UnifyCode;
import com.torrovo.sdk.UnifySDK;
import com.torrovo.sdk.entry.LoginResult;
import com.torrovo.sdk.utils.ResourceUtils;

public class LoginDialogFragment extends DialogFragment {

    private EditText usernameEdit;

    private EditText passwordEdit;
    private Button loginButton;
    private Button loginFailButton;
    /**
     * Read at click time: true routes the result to onSwitchAccount instead of onLoginResult.
     */
    public Boolean switchAccount=false;

    private void bindViews(Dialog dialog) {
        // Any exception while binding is caught and ignored, so onCreateDialog still returns the
        // dialog, with only the listeners attached before the failure.
        try{
            // Resource ids are resolved against the SDK's stored Activity rather than this
            // fragment's own.
            Activity context=UnifySDK.getInstance().getContext();
             usernameEdit = (EditText) dialog.findViewById(ResourceUtils.getIdByName(context, "id",
                    "unify_sdk_id_edit_text_username"));

            passwordEdit = (EditText) dialog.findViewById(ResourceUtils.getIdByName(context, "id",
                        "unify_sdk_id_edit_text_password"));
            // The null checks let a layout without these fields still load; when present, the
            // fields are prefilled with fixed values.
            if(usernameEdit!=null) {
                usernameEdit.setText("sdktest");
            }
            if(passwordEdit!=null)
            {
                passwordEdit.setText("SdkTest1234");
            }

            loginButton = (Button) dialog.findViewById(ResourceUtils.getIdByName(context, "id", "unify_sdk_id_button_login"));
            loginFailButton=(Button) dialog.findViewById(ResourceUtils.getIdByName(context, "id", "unify_sdk_id_button_loginfail"));
            if(loginButton!=null)
            {
                loginButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        String username = usernameEdit.getText().toString();
                        String token = passwordEdit.getText().toString();
                        // Both fields must be non-empty; the password text is sent as the token,
                        // and the extension is fixed to android.
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
                            LoginResult loginResult = new LoginResult();
                            loginResult.setOpenId(username);
                            loginResult.setToken(token);
                            loginResult.setExentsion("android");
                            if(switchAccount)
                            {
                                UnifySDK.getInstance().onSwitchAccount(loginResult);
                            }else
                            {
                                UnifySDK.getInstance().onLoginResult(loginResult);
                            }

                        } else {
                            // An empty field reports CODE_LOGIN_FAIL with a message that the
                            // account or password cannot be empty, and the dialog is still
                            // dismissed below.
                            UnifySDK.getInstance().onResult(UnifyCode.CODE_LOGIN_FAIL, "账号或密码不能为空");
                        }
                        LoginDialogFragment.this.dismiss();

                    }
                });
            }

            if(loginFailButton!=null)
            {
                loginFailButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        UnifySDK.getInstance().onResult(UnifyCode.CODE_LOGIN_FAIL, "模拟登陆失败");
                        LoginDialogFragment.this.dismiss();

                    }
                });
            }

        }catch(Exception e)
        {
        }


    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public Dialog onCreateDialog ( Bundle savedInstanceState){
        Activity context=UnifySDK.getInstance().getContext();
        Dialog dialog = new Dialog(getActivity(),ResourceUtils.
                getIdByName(context, "style", "unify_sdk_dialog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtils.getIdByName(context, "layout", "unify_sdk_login_dialog"));
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // FILL_VERTICAL together with MATCH_PARENT height stretches the window over the full
        // screen height.
        layoutParams.gravity = Gravity.FILL_VERTICAL;
        int sdk = Build.VERSION.SDK_INT;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth;
        // Display.getSize exists from API 13 (HONEYCOMB_MR2); older versions fall back to the
        // deprecated getWidth.
        if (sdk < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenWidth = display.getWidth();
        } else {
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
        }
        // Integer math: a 1080-pixel-wide screen gives 1080*3/5 = 648 pixels.
        layoutParams.width = screenWidth*3/5;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);
        // Binding happens after setContentView so findViewById can locate the widgets.
        bindViews(dialog);
        return dialog;
    }
}
