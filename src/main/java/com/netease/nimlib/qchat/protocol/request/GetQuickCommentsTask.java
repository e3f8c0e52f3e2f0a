/*
 * Fetches quick comments for a list of messages and handles the answer twice over the same
 * properties of a MessageListResponse. onSuccess stores each comment detail in the message cache
 * under the uuid of every requested message whose server id matches. toResult returns the details
 * keyed by server id.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QuickCommentDetailImpl;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;
import com.netease.nimlib.sdk.qchat.param.QChatGetQuickCommentsParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetQuickCommentsResult;

import java.util.HashMap;
import java.util.Map;

public class GetQuickCommentsTask extends QChatTask<QChatGetQuickCommentsParam> {

    public GetQuickCommentsTask(QChatGetQuickCommentsParam param) {
        super(param);
    }

    @Override
    public void onSuccess(BizResponse response) {
        for (ProtoProperty detail : ((MessageListResponse) response).getMessageProperties()) {
            long msgIdServer = QuickCommentDetailImpl.fromProperty(detail).getMsgIdServer();
            // Each detail is checked against every requested message, so the cost is details times
            // messages. A detail whose server id matches no requested message is not saved here.
            // One that matches several messages is saved under each of their uuids.
            for (QChatMessage message : getData().getMessages()) {
                if (message.getMsgIdServer() == msgIdServer) {
                    QChatMessageCacheManager.getInstance().saveComments(message.getUuid(), detail);
                }
            }
        }
    }

    @Override
    public Object toResult(BizResponse response) {
        Map<Long, QChatMessageQuickCommentDetail> details = new HashMap<>();
        for (ProtoProperty detail : ((MessageListResponse) response).getMessageProperties()) {
            QChatMessageQuickCommentDetail comments = QuickCommentDetailImpl.fromProperty(detail);
            // A later detail with the same server id replaces the earlier one; an empty answer
            // gives an empty map.
            details.put(comments.getMsgIdServer(), comments);
        }
        return new QChatGetQuickCommentsResult(details);
    }
}
