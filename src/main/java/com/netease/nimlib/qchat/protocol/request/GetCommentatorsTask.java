/*
 * Turns the answer to a commentators request into a QChatGetCommentatorsResult, taking the tag 3
 * account of each property in the response list, in the order the list gives them.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.param.QChatGetCommentatorsParam;
import com.netease.nimlib.sdk.qchat.result.QChatGetCommentatorsResult;

import java.util.ArrayList;
import java.util.List;

// the answer has a property a commentator, tag 3 the account
public class GetCommentatorsTask extends QChatTask<QChatGetCommentatorsParam> {

    public GetCommentatorsTask(QChatGetCommentatorsParam param) {
        super(param);
    }

    @Override
    public Object toResult(BizResponse response) {
        List<String> commentators = new ArrayList<>();
        // The cast requires a MessageListResponse, or ClassCastException is thrown; duplicate
        // accounts are kept, and an empty list gives an empty result.
        for (ProtoProperty commentator : ((MessageListResponse) response).getMessageProperties()) {
            commentators.add(commentator.getString(3));
        }
        return new QChatGetCommentatorsResult(commentators);
    }
}
