/*
 * Simple confirmation dialog built through HintBuilder. Its setters store the title, message and
 * button texts and a confirm callback. creat() then builds, styles and shows a HintDialog with the
 * dialog_hint layout, fills in any non-empty texts and wires both buttons. Either button ends in
 * hide, which detaches the listeners and dismisses the dialog; the positive button first calls the
 * callback.
 */
package com.sy.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sy.sdk.able.OnConfirmCallback;
import com.sy.sdk.resloader.ReflectResource;

public class HintDialog extends AlertDialog {
    /**
     * Protected, so outside its package and subclasses the dialog is created only through
     * HintBuilder.creat.
     */
    protected HintDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Extends AlertDialog.Builder but builds its own HintDialog in creat rather than using the
     * inherited create.
     */
    public static class HintBuilder extends AlertDialog.Builder {

        private Context mContext;
        private String message;
        private String title;
        private String negative;
        private String positive;
        private TextView negativeTv;
        private TextView positiveTv;
        private TextView titleTv;
        private TextView messageTv;
        private OnConfirmCallback onConfirmCallback;
        /**
         * The dialog from the last creat call. hide sets it to null once dismissed.
         */
        private HintDialog dialog;
        private ReflectResource reflectResource;

        public HintBuilder(Context context) {
            super(context);
            mContext = context;
            reflectResource=ReflectResource.getInstance(context);
        }

        /**
         * Values are read only here, so every setter must be called before creat. The window is
         * styled and the title feature requested before show, and the layout is set after show.
         */
        public HintDialog creat() {
            dialog = new HintDialog(mContext);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(reflectResource.getDrawable("border_radius_gray"));
            dialog.show();
            View view = reflectResource.getLayoutView("dialog_hint");
            dialog.setContentView(view);
            titleTv = (TextView) reflectResource.getWidgetView(view, "id_hint_title");
            // Empty or null texts keep the defaults from the dialog_hint layout.
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }
            messageTv = (TextView) reflectResource.getWidgetView(view, "id_hint_message");
            if (!TextUtils.isEmpty(message)) {
                messageTv.setText(message);
            }
            positiveTv = (TextView) reflectResource.getWidgetView(view, "id_hint_positive");
            if (!TextUtils.isEmpty(positive)) {
                positiveTv.setText(positive);
            }
            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is optional. Without one, the positive button behaves like the
                    // negative one.
                    if (onConfirmCallback != null) {
                        onConfirmCallback.onConfirm();
                    }
                    hide();
                }
            });
            negativeTv = (TextView) reflectResource.getWidgetView(view, "id_hint_negative");
            if (!TextUtils.isEmpty(negative)) {
                negativeTv.setText(negative);
            }
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });

            return dialog;
        }

        /**
         * Listeners are removed so no further taps reach the callback. A repeated call finds
         * dialog null and skips the dismiss.
         */
        public void hide() {
            if (negativeTv != null) {
                negativeTv.setOnClickListener(null);
            }
            if (positiveTv != null) {
                positiveTv.setOnClickListener(null);
            }
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the reference lets a later creat start from a fresh dialog.
                dialog = null;
            }
        }


        /**
         * Setters return the builder for chaining.
         */
        public HintBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public HintBuilder setNegative(String negative) {
            this.negative = negative;
            return this;
        }

        public HintBuilder setOnConfirmCallback(OnConfirmCallback onConfirmCallback) {
            this.onConfirmCallback = onConfirmCallback;
            return this;
        }

        public HintBuilder setPositive(String positive) {
            this.positive = positive;
            return this;
        }

        public HintBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
