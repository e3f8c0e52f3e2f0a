/*
 * Maps stored-message session types to V2 conversation types and back, and builds a V2 message
 * from a stored one.
 */
package com.netease.nimlib.v2.message.util;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.SessionTypeEnum;
import com.netease.nimlib.v2.message.model.V2MessageImpl;

public class MessageConverter {

    public static V2MessageImpl toV2Message(IMMessageImpl message) {
        // Any session type other than Team becomes P2P. For example, a Team message in session
        // "t1" gets the conversation id "2|t1".
        V2NIMConversationType type = message.getSessionType() == SessionTypeEnum.Team
                ? V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM : V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;
        return new V2MessageImpl(message.getId(), V2NIMConversationIdUtil.conversationId(type, message.getSessionId()));
    }

    /**
     * A P2P type or null gives P2P.
     */
    public static SessionTypeEnum toSessionType(V2NIMConversationType type) {
        return type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
    }
}
