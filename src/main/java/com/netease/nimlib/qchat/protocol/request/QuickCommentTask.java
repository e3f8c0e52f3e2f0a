/*
 * Sends a prebuilt protocol property as request data and overrides no answer handling.
 */
package com.netease.nimlib.qchat.protocol.request;

import com.netease.nimlib.push.packet.property.ProtoProperty;

public class QuickCommentTask extends QChatTask<ProtoProperty> {

    public QuickCommentTask(ProtoProperty property) {
        super(property);
    }
}
