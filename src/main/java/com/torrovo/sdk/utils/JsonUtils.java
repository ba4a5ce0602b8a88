/*
 * Helper for reading optional string fields out of org.json objects.
 */
package com.torrovo.sdk.utils;

import com.torrovo.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String getJsonString(JSONObject object, String name) {
        try {
            // Both checks are needed: has rejects absent keys and isNull rejects explicit JSON
            // nulls; either case, or a JSONException after logging, yields null.
            if (object.has(name) && !object.isNull(name)) {
                return object.getString(name);
            }
        } catch (JSONException e) {
            Log.e("UnifySDK", "parse json failed" + name);
        }
        return null;
    }
}
