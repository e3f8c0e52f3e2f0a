package com.netease.nimlib.log.core.impl;

import android.util.Log;

/**
 * The SDK's one logger; every level writes to android.util.Log.
 */
public class NimLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * warn, error and f are aliases. f also logs at error level.
     */
    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    // a call that fails before it is sent
    public static void f(String tag, String msg) {
        e(tag, msg);
    }
}
