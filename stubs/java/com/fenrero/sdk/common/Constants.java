package com.fenrero.sdk.common;

/**
 * Stand-in for the channel SDK TSYSDK's constants (not served here).
 */
public class Constants {

    /** Key of the app id among the request params that TSYSDK.init sets. */
    public static final String APPID = "appid";
}
