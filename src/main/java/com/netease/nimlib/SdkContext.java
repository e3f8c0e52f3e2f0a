package com.netease.nimlib;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

/**
 * The SDK's one entry: init keeps the app's context, app key and options.
 */
public class SdkContext {

    private static Context context;
    private static String appKey;

    public static void init(Context context, String appKey, SDKOptions options) {
        SdkContext.context = context.getApplicationContext();
        SdkContext.appKey = appKey;
        SdkConfigHolder.options = options != null ? options : new SDKOptions();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }
}
