package com.fenrero.sdk.network;

import core.network.intf.RequestController;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the channel SDK TSYSDK's request layer (not served here): the params every request
 * carries (app id, the signed-in user's token). The stand-in sends no requests of its own.
 */
public class TRequest {

    private static final Map<String, String> params = new HashMap<String, String>();

    public static synchronized String getParamsValueByKey(String key) {
        return params.get(key);
    }

    public static synchronized void addParam(String key, String value) {
        params.put(key, value);
    }

    public static synchronized void removeParam(String key) {
        params.remove(key);
    }

    /** No request of the stand-in is ever pending, so there is nothing to cancel. */
    public static void cancelRequestsByController(RequestController controller) {
    }
}
