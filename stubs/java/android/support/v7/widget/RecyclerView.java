/*
 * Stand-in for android.support.v7.widget.RecyclerView (support library, not served here): only
 * its ViewHolder, which the SDK's list adapters use as a base for their row holders.
 */
package android.support.v7.widget;

import android.view.View;

public class RecyclerView {

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}
