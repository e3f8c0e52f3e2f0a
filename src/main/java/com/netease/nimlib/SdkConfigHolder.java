/*
 * Holds the SDK options; SdkContext.init replaces them, never with null.
 */
package com.netease.nimlib;

import com.netease.nimlib.sdk.SDKOptions;

public class SdkConfigHolder {

    static SDKOptions options = new SDKOptions();

    public static SDKOptions getOptions() {
        return options;
    }
}
