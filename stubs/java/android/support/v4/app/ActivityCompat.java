/*
 * Stand-in for android.support.v4.app.ActivityCompat of the support library: support-v4 r7 (on
 * the class path) has one without requestPermissions; this class replaces it, keeping the
 * members r7's own classes call (startActivities, from TaskStackBuilder; invalidateOptionsMenu).
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public class ActivityCompat {

    public static boolean invalidateOptionsMenu(Activity activity) {
        activity.invalidateOptionsMenu();
        return true;
    }

    public static boolean startActivities(Activity activity, Intent[] intents) {
        activity.startActivities(intents);
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
