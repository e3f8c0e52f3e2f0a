/*
 * Bundles the target message, the shared QChatUpdateParam postscript, the new content and an
 * optional custom status for one message update; all four are fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 更新消息内容；serverStatus 为自定义状态（不小于 10000），为空时不改
 */
public class QChatUpdateMessageParam {

    private final QChatMessage message;
    private final QChatUpdateParam updateParam;
    private final String content;
    /**
     * Boxed so that null and 0 stay distinct values.
     */
    private final Integer serverStatus;

    public QChatUpdateMessageParam(QChatMessage message, QChatUpdateParam updateParam, String content, Integer serverStatus) {
        this.message = message;
        this.updateParam = updateParam;
        this.content = content;
        this.serverStatus = serverStatus;
    }

    public QChatMessage getMessage() {
        return message;
    }

    public QChatUpdateParam getUpdateParam() {
        return updateParam;
    }

    public String getContent() {
        return content;
    }

    public Integer getServerStatus() {
        return serverStatus;
    }
}
