package com.fenrero.sdk.view.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the channel SDK TSYSDK's ripple button (not served here): a frame whose click
 * completes at once (no ripple animation) and tells its listener.
 */
public class MaterialRippleView extends FrameLayout {

    public interface OnRippleCompleteListener {
        void onComplete(MaterialRippleView rippleView);
    }

    private OnRippleCompleteListener onCompletionListener;

    public MaterialRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(MaterialRippleView.this);
                }
            }
        });
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        onCompletionListener = listener;
    }
}
