/*
 * Shows the two payment dialogs, each held as a single static instance that is reused across
 * calls. Every show updates the instance's fields, removes it from the activity's fragment manager
 * and shows it again. A context that is not an Activity, or any other failure while showing, is
 * logged and reported as a payment error through SYSWPay.
 */
package com.sdk.p.utils.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import com.sdk.p.utils.SYSWPay;
import com.sdk.p.utils.model.SYSWPayParameter;
import com.sdk.p.utils.widget.VerifyDialog;
import com.sdk.p.utils.widget.VerifyMethodDialog;

public class DialogUtils {

    private static VerifyMethodDialog paymentMethodDialog;
    private static VerifyDialog payWebViewDialog;

    public static void showPayDialog(Context context,
                                     SYSWPayParameter syswPayParameter, String qq,
                                     String rootUrl) {
        if (context == null) {
            throw new NullPointerException("context can not be null");
        }
        if (paymentMethodDialog == null)
            paymentMethodDialog = new VerifyMethodDialog();
        paymentMethodDialog.setSYSWPayParameter(syswPayParameter);
        paymentMethodDialog.setQq(qq);
        paymentMethodDialog.setRootUrl(rootUrl);
        try {
            // The cast throws ClassCastException for a non-Activity context, and the catch turns
            // that into onPayError.
            FragmentManager fm = ((Activity) context).getFragmentManager();
            // Removing the fragment first lets the same instance be shown again;
            // commitAllowingStateLoss avoids an exception when the activity has already saved its
            // state.
            fm.beginTransaction().remove(paymentMethodDialog)
                    .commitAllowingStateLoss();
            paymentMethodDialog.show(fm, "VerifyMethodDialog");
        } catch (Exception e) {
            SdkLog.e("show dialog exception " + e.getMessage());
            SYSWPay.getCallback().onPayError();
        }

    }

    public static void showPayWebDialog(Context context, String orderId,
                                        String rootUrl, String url) {
        if (context == null) {
            throw new NullPointerException("context can not be null");
        }
        if (payWebViewDialog == null)
            payWebViewDialog = new VerifyDialog();
        payWebViewDialog.setOrderId(orderId);
        payWebViewDialog.setRootUrl(rootUrl);
        payWebViewDialog.setUrl(url);
        payWebViewDialog.setShowsDialog(true);
        try {
            FragmentManager fm = ((Activity) context).getFragmentManager();
            fm.beginTransaction().remove(payWebViewDialog)
                    .commitAllowingStateLoss();
            payWebViewDialog.show(fm, "VerifyDialog");
        } catch (Exception e) {
            SdkLog.e("show dialog exception " + e.getMessage());
            SYSWPay.getCallback().onPayError();
        }
    }

}
