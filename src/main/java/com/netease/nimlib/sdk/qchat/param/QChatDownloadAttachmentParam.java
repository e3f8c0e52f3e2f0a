/*
 * Immutable holder of the message whose attachment is fetched and the thumbnail flag. The download
 * it feeds returns an AbortableFuture, so that download can be aborted.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 下载消息附件，thumb 为只下载缩略图
 */
public class QChatDownloadAttachmentParam {

    private final QChatMessage message;
    private final boolean thumb;

    public QChatDownloadAttachmentParam(QChatMessage message, boolean thumb) {
        this.message = message;
        this.thumb = thumb;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public boolean isThumb() {
        return thumb;
    }
}
