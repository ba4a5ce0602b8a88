/*
 * Keeps a static set of query listeners; sendQueryCallback passes one success URL to every
 * listener registered at that moment.
 */
package com.sdk.p.utils.util;

import com.sdk.p.utils.callback.OnQueryCallback;

import java.util.HashSet;
import java.util.Set;

public class CallbackManager {

    /**
     * A HashSet, so a listener registered twice is called only once, and the order of delivery is
     * not defined.
     */
    private static Set<OnQueryCallback> queryCallbacks = new HashSet<>();

    public static void registerQueryCallback(OnQueryCallback onQueryCallback) {
        queryCallbacks.add(onQueryCallback);
    }

    public static void sendQueryCallback(String url) {
        for (OnQueryCallback onQueryCallback : queryCallbacks) {
            onQueryCallback.onQuerySuccess(url);
        }
    }

    public static void unRegisterQueryCallback(
            OnQueryCallback onQueryCallback) {
        queryCallbacks.remove(onQueryCallback);
    }
}
