/*
 * Logging counts as enabled when Android allows the NIM tag's INFO level.
 */
package com.netease.nimlib.log.config;

import android.util.Log;

public class LogConfig {

    public static boolean isLogEnabled() {
        return Log.isLoggable("NIM", Log.INFO);
    }
}
