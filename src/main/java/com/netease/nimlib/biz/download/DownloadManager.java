/*
 * A singleton front that passes each download to NetDownloadManager, and reports itself available
 * only once SdkContext holds a context, that is after init.
 */
package com.netease.nimlib.biz.download;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.net.http.download.AttachmentDownloadRequest;
import com.netease.nimlib.net.http.download.NetDownloadManager;

/**
 * The SDK's downloads, once it has started (has a context); they run on NetDownloadManager.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return SdkContext.getContext() != null;
    }

    public void download(AttachmentDownloadRequest request) {
        NetDownloadManager.getInstance().download(request);
    }

    /**
     * Cancels through NetDownloadManager, which removes the request so its thread stops and the
     * handle stays unanswered.
     */
    public void abort(AttachmentDownloadRequest request) {
        NetDownloadManager.getInstance().cancel(request);
    }
}
