/*
 * Writes debug and verbose lines to android.util.Log under the fixed tag NIM.
 */
package com.netease.nimlib.log;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "NIM";

    public static void debug(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }
}
