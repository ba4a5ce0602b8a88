/*
 * Wraps each content view set through setContentView in a vertical layout under a shared title
 * bar, routes the bar's clicks to a subclass hook, and acts as both network request controller and
 * listener. onCreate caches display metrics and initialises the SDK when the APPID request
 * parameter is empty. The titled setContentView then builds the bar and initTitle finds its views,
 * so every setTitle overload needs a titled setContentView to have run first. Pausing cancels the
 * requests held under this activity. A successful response carrying either of two error codes
 * shows a dialog whose confirmation clears login state and opens the login screen.
 */
package com.fenrero.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrero.sdk.common.Constants;
import com.fenrero.sdk.network.TRequest;
import com.fenrero.sdk.ui.login.LoginActivity;
import com.fenrero.sdk.util.TSYResourceUtil;
import com.fenrero.sdk.util.TSYSDK;
import com.fenrero.sdk.view.dialog.NoticeDialog;
import com.fenrero.sdk.view.material.MaterialRippleView;

import core.network.intf.NetRequestListener;
import core.network.intf.RequestController;

import org.json.JSONObject;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class BaseActivity extends FragmentActivity implements RequestController, NetRequestListener {

    /**
     * Set to this in onCreate; toast and the screen-size helpers read it, so they need onCreate to
     * have run.
     */
    protected Activity mContext;

    protected ImageView leftButton;
    protected ImageView rightButton;
    protected RelativeLayout title_layout;
    protected TextView titleView;
    protected TextView title_left_text;
    /**
     * Stays 1.0 until onCreate replaces it with the display density; dp2Px and px2dp read it.
     */
    protected float density = 1.0f;

    public DisplayMetrics displayMetrics;

    /**
     * Codes passed to handleTitleBarEvent to say which title-bar view was clicked.
     */
    public static final int LEFT_BUTTON = 1;
    public static final int RIGHT_BUTTON = 2;
    public static final int LEFT_TEXT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        displayMetrics = mContext.getResources().getDisplayMetrics();
        density = mContext.getResources().getDisplayMetrics().density;
        // SDK initialisation runs here only when the APPID request parameter is missing or empty,
        // so an SDK that already holds it is not set up again.
        if(TextUtils.isEmpty(TRequest.getParamsValueByKey(Constants.APPID))){
            TSYSDK.init(this);
        }
        // A non-null saved state means the activity is being recreated, so the xUtils extension is
        // initialised again with the application.
        if (savedInstanceState != null) {
            x.Ext.init(getApplication());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the view has no layout params yet; the View overload
        // below assigns weighted ones.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // Title bar goes first at wrap height; the content follows with weight 1 so it takes the
        // remaining height.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater mInflate = LayoutInflater.from(this);
        View title = mInflate
                .inflate(TSYResourceUtil.getLayoutId(this, "tsy_sdk_title_layout"), null);
        layout.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams layoutPars = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutPars.weight = 1;
        view.setLayoutParams(layoutPars);
        layout.addView(view);
        super.setContentView(layout);
        // initTitle has to follow super.setContentView, because findViewById finds the title views
        // only once this layout is attached.
        initTitle();
    }

    protected void setContentViewNoTitle(int layoutResID) {
        // requestWindowFeature must come before any content is set. Neither no-title variant calls
        // initTitle, so the title fields stay null and any setTitle call would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
    }

    protected void setContentViewNoTitle(View view) {
        super.setContentView(view);
    }

    /**
     * Views are looked up by resource name through TSYResourceUtil. Both icons start invisible,
     * and setTitle makes them visible.
     */
    private void initTitle() {
        title_layout = (RelativeLayout) findViewById(TSYResourceUtil
                .getId(this, "title_layout"));
        leftButton = (ImageView) findViewById(TSYResourceUtil.getId(this,
                "title_icon_left"));
        rightButton = (ImageView) findViewById(TSYResourceUtil.getId(this,
                "title_icon_right"));
        titleView = (TextView) findViewById(TSYResourceUtil.getId(this,
                "title_text"));
        title_left_text = (TextView) findViewById(TSYResourceUtil.getId(this,
                "title_left_text"));

        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        title_left_text.setOnClickListener(listener);
    }

    /**
     * Uses the drawable named tsy_sdk_icon_close as the right icon.
     */
    protected void setTitle(boolean leftIsBack, String titleText) {
        setTitle(leftIsBack, titleText,
                TSYResourceUtil.getDrawableId(this, "tsy_sdk_icon_close"));
    }

    /**
     * Only ever shows views, never hides them. A rightId of 0 leaves the right icon as it was, and
     * a null titleText keeps the current text. leftIsBack makes the left icon visible but sets no
     * image on it.
     */
    protected void setTitle(boolean leftIsBack, String titleText, int rightId) {
        if (leftIsBack) {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (rightId != 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(rightId);
        }
        if (titleText != null) {
            titleView.setText(titleText);
        }
    }

    protected void setTitle(boolean leftIsBack, String titleText, String leftText) {
        setTitle(leftIsBack, titleText, leftText, TSYResourceUtil.getDrawableId(this, "tsy_sdk_icon_close"));
    }
    /**
     * Same rules as the three-argument overload, plus an optional left text label.
     */
    protected void setTitle(boolean leftIsBack, String titleText, String leftText,int rightId) {
        if (leftIsBack) {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (rightId != 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(rightId);
        }

        // A null or empty leftText leaves the left text hidden.
        if (!TextUtils.isEmpty(leftText)) {
            title_left_text.setVisibility(View.VISIBLE);
            title_left_text.setText(leftText);
        }
        if (titleText != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * An icon id of 0 leaves that button unchanged; a non-zero id shows it and sets its
     * background.
     */
    protected void setTitle(int leftIconResId, String titleText, int rightIconResId) {
        if (leftIconResId != 0) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(leftIconResId);
        }
        if (rightIconResId != 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(rightIconResId);
        }
        if (titleText != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * The default does nothing; subclasses override it to react to title-bar clicks. It runs
     * before finish for the right button and the left text.
     */
    protected void handleTitleBarEvent(int direction) {

    }


    /**
     * The left button only reports the event. The right button and the left text also finish the
     * activity once the hook returns.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == leftButton) {
                handleTitleBarEvent(LEFT_BUTTON);
            } else if (v == rightButton) {
                handleTitleBarEvent(RIGHT_BUTTON);
                finish();
            } else if (v == title_left_text) {
                handleTitleBarEvent(LEFT_TEXT);
                finish();
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A restore after recreation initialises the SDK again.
        if (savedInstanceState != null) {
            // init Manager
            TSYSDK.init(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause cancels the requests registered with this activity as controller.
        onContextPause();
    }

    @Override
    public void onContextPause() {
        TRequest.cancelRequestsByController(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before normal dispatch on every touch event, moves included. It hides the soft
        // keyboard and clears focus from whichever view holds it.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void requestDidStart(String route) {

    }

    @Override
    public void requestLoading(long total, long current) {
    }

    @Override
    public void requestDidCancel(String strRequestId) {

    }

    @Override
    public void requestDidSuccess(String strRequestId, JSONObject json) {
        //==== 错误码 100003 和 107002: 直接退出登录 ====//
        if ("100003".equals(json.optString("errcode")) || "107002".equals(json.optString("errcode"))) {
            // The logout steps run only when the user confirms the dialog.
            NoticeDialog.getInstance().onlyConfirm(this,
                    json.optString("errmsg"), new MaterialRippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(MaterialRippleView rippleView) {
                            // Order matters here. The token parameter and user sign are cleared,
                            // and xUtils is initialised again before its database cookie store is
                            // emptied. The logout listener is then told, if one is set, and the
                            // login screen opens before this activity finishes.
                            TRequest.removeParam("token");
                            TSYSDK.USER_SIGN = "";

                            x.Ext.init(BaseActivity.this.getApplication());
                            DbCookieStore.INSTANCE.removeAll();
                            if (TSYSDK.getInstance().onLogoutListener != null) {
                                TSYSDK.getInstance().onLogoutListener.onLogoutSuccess("{\"state\":\"0\",\"msg\":\"退出成功\"}");
                            }
                            LoginActivity.launch(BaseActivity.this, true);
                            BaseActivity.this.finish();
                        }
                    }, false);
        }
    }

    @Override
    public void requestDidFailed(String requestUrl, Throwable error, int repCode, String strMsg) {

    }

    @Override
    public void requestDidOther(String requestUrl, JSONObject jsonObject) {

    }


    /**
     * Truncates, so density 1.5 and dp 3 give 4.5, which becomes 4. sp2px and px2dp add 0.5 to
     * round to the nearest value: px 5 at density 1.5 gives 3.33 plus 0.5, which becomes 3.
     */
    public int dp2Px(int dp) {
        return (int) (density * dp);
    }

    public int sp2px(float sp) {
        return (int) (displayMetrics.scaledDensity * sp + 0.5f);
    }

    public int px2dp(int px) {
        return (int) (px / this.density + 0.5f);
    }

    public void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void toast(String msg, int time) {
        Toast.makeText(mContext, msg, time).show();
    }

    /**
     * True for null or zero length; whitespace counts as content.
     */
    public boolean isEmpty(String url) {
        return (url == null || url.length() == 0);
    }

    /**
     * Reads the default display on each call instead of the cached displayMetrics.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    public int getScreenHeight() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Checks the passed context's configuration, not mContext's.
     */
    public boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


}
