package com.netease.nimlib.sdk.v2.utils;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

/**
 * A conversation id is "type value|target id", for example "1|alice" for a P2P chat with alice.
 */
public class V2NIMConversationIdUtil {

    public static String conversationId(V2NIMConversationType type, String targetId) {
        return type.getValue() + "|" + targetId;
    }

    public static V2NIMConversationType conversationType(String conversationId) {
        // Parses the text before the first '|': "1|alice" gives P2P. With no '|', indexOf gives -1
        // and substring throws. A non-numeric prefix throws NumberFormatException, and an unknown
        // number gives null.
        return V2NIMConversationType.typeOfValue(Integer.parseInt(conversationId.substring(0, conversationId.indexOf('|'))));
    }

    public static String conversationTargetId(String conversationId) {
        // Everything after the first '|', so "2|a|b" gives "a|b". With no '|' the whole string
        // comes back, because -1 + 1 is 0.
        return conversationId.substring(conversationId.indexOf('|') + 1);
    }
}
