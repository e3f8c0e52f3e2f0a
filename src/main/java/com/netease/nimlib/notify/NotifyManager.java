package com.netease.nimlib.notify;

import android.app.NotificationManager;
import android.content.Context;

import com.netease.nimlib.SdkContext;

public class NotifyManager {

    // removes the SDK's notification of that kind from the notification bar
    public static void cancel(NotifyType type) {
        // Needs SdkContext.init, because the context is null before it.
        NotificationManager manager = (NotificationManager) SdkContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels by the id the kind was shown with, and with no tag.
        manager.cancel(type.getId());
    }
}
