package com.netease.nimlib;

import android.content.Context;

import com.netease.nimlib.biz.BizDispatcher;
import com.netease.nimlib.biz.ServerLink;
import com.netease.nimlib.invocation.ResponseHandle;
import com.netease.nimlib.qchat.QChatAccountManager;
import com.netease.nimlib.qchat.QChatServerCacheManager;
import com.netease.nimlib.qchat.message.remote.QChatMessageServiceRemote;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.v2.signalling.service.SignallingServiceImpl;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's one entry: init keeps the app's context, app key and options; login makes the account
 * current and links it to the server; getService gives the services.
 */
public class SdkContext {

    /**
     * Holds the application context, so this static field never keeps an Activity alive.
     */
    private static Context context;
    private static String appKey;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * getContext is null until this runs. DownloadManager.isAvailable and NotifyManager depend on
     * it.
     */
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

    /**
     * Makes the account the logged-in one, whose requests go through the link; signing in is the
     * server's part.
     */
    public static void login(String account, ServerLink link) {
        QChatAccountManager.getInstance().setAccount(account);
        // what servers told the previous account is not this one's
        QChatServerCacheManager.getInstance().clear();
        // The link is set last. Until then, requests go through the previous link.
        BizDispatcher.getInstance().setLink(link);
    }

    /**
     * One proxy a service: every call goes through a ResponseHandle, which answers it.
     */
    public static synchronized <T> T getService(Class<T> type) {
        // Synchronized, so each type gets exactly one proxy and one implementation for the life of
        // the process.
        Object service = services.get(type);
        if (service == null) {
            Object impl = newService(type);
            // Proxy also routes toString, equals and hashCode to the handler, so those go through
            // ResponseHandle.invoke too.
            service = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    (proxy, method, args) -> ResponseHandle.invoke(impl, method, args));
            services.put(type, service);
        }
        return type.cast(service);
    }

    /**
     * Only these two types exist. Any other type throws, and nothing is cached for it.
     */
    private static Object newService(Class<?> type) {
        if (type == V2NIMSignallingService.class) {
            return new SignallingServiceImpl();
        }
        if (type == QChatMessageService.class) {
            return new QChatMessageServiceRemote();
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}
