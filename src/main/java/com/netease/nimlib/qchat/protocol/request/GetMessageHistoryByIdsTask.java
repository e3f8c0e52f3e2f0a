/*
 * Wraps the messages of a MessageListResponse in a QChatGetMessageHistoryResult as they come.
 * Unlike GetMessageHistoryTask it overrides no onSuccess and merges no cached messages.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryByIdsParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;

public class GetMessageHistoryByIdsTask extends QChatTask<QChatGetMessageHistoryByIdsParam> {

    public GetMessageHistoryByIdsTask(QChatGetMessageHistoryByIdsParam param) {
        super(param);
    }

    @Override
    public Object toResult(BizResponse response) {
        return new QChatGetMessageHistoryResult(((MessageListResponse) response).getMessages());
    }
}
