package com.netease.nimlib.qchat;

import android.text.TextUtils;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.biz.download.DownloadManager;
import com.netease.nimlib.invocation.ResponseHandle;
import com.netease.nimlib.net.http.download.AttachmentDownloadRequest;
import com.netease.nimlib.net.http.download.NetDownloadManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.File;

/**
 * Fetches a message's attachment, or its thumbnail (the same URL asked with "thumbnail"), to the
 * SDK's path for it.
 */
public class AttachmentDownloader {

    // the file of a message's attachment, under the app's cache folder
    public static File path(QChatMessage message, boolean thumb) {
        // The thumbnail gets a "_thumb" suffix, so both files can exist side by side. The same
        // uuid always maps to the same file.
        return new File(SdkContext.getContext().getCacheDir(), "qchat/attachment/" + message.getUuid() + (thumb ? "_thumb" : ""));
    }

    /**
     * Null, with the handle answered 414, when the message has no attachment.
     */
    public static AttachmentDownloadRequest download(QChatMessage message, boolean thumb, ResponseHandle handle) {
        // Only QChatMessageImpl carries a URL. Any other message counts as having no attachment.
        String url = message instanceof QChatMessageImpl ? ((QChatMessageImpl) message).getAttachUrl() : null;
        if (TextUtils.isEmpty(url)) {
            handle.setResultCode(414).send();
            // Already answered, so the caller has nothing to start or abort.
            return null;
        }
        if (thumb) {
            url += (url.contains("?") ? "&" : "?") + "thumbnail";
        }
        AttachmentDownloadRequest request = new AttachmentDownloadRequest(url, path(message, thumb), handle);
        // Both branches end in NetDownloadManager.download.
        if (DownloadManager.getInstance().isAvailable()) {
            DownloadManager.getInstance().download(request);
        } else {
            NetDownloadManager.getInstance().download(request);
        }
        // Returned so the caller can cancel it with the same instance.
        return request;
    }
}
