package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageInternal;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A message over its protocol property. Tags: 1 serverId, 2 channelId, 3 fromAccount, 5 content,
 * 6 attachment url, 7 time, 8 server status, 10 mentioned all (1/0), 11 mentioned accounts and
 * 12 mentioned role ids (comma-joined), 13 uuid, 14 msgIdServer, 15 resend (1/0), 26 reply uuid,
 * 27 reply msgIdServer, 30 thread uuid, 31 thread msgIdServer.
 */
public class QChatMessageImpl implements QChatMessageInternal {

    private final ProtoProperty property;

    public QChatMessageImpl(ProtoProperty property) {
        this.property = property;
    }

    public static QChatMessageImpl fromProperty(ProtoProperty property) {
        return new QChatMessageImpl(property);
    }

    public ProtoProperty toProperty() {
        return property;
    }

    @Override
    public long getQChatServerId() {
        return property.getLong(1);
    }

    @Override
    public long getQChatChannelId() {
        return property.getLong(2);
    }

    @Override
    public long getMsgIdServer() {
        return property.getLong(14);
    }

    @Override
    public String getUuid() {
        return property.getString(13);
    }

    @Override
    public String getFromAccount() {
        return property.getString(3);
    }

    @Override
    public String getContent() {
        return property.getString(5);
    }

    public String getAttachUrl() {
        return property.getString(6);
    }

    @Override
    public long getTime() {
        return property.getLong(7);
    }

    @Override
    public int getServerStatus() {
        return (int) property.getLong(8);
    }

    @Override
    public boolean isMentionedAll() {
        return property.getLong(10) == 1;
    }

    @Override
    public List<String> getMentionedAccidList() {
        String accounts = property.getString(11);
        return TextUtils.isEmpty(accounts) ? null : Arrays.asList(accounts.split(","));
    }

    @Override
    public List<Long> getMentionedRoleIdList() {
        String roles = property.getString(12);
        if (TextUtils.isEmpty(roles)) {
            return null;
        }
        List<Long> roleIds = new ArrayList<>();
        for (String role : roles.split(",")) {
            roleIds.add(Long.valueOf(role));
        }
        return roleIds;
    }

    public void setResend(boolean resend) {
        property.put(15, resend ? 1 : 0);
    }

    @Override
    public boolean isRootThread() {
        return getThreadRefer() == null;
    }

    @Override
    public QChatMessageRefer getReplyRefer() {
        return refer(26);
    }

    @Override
    public QChatMessageRefer getThreadRefer() {
        return refer(30);
    }

    private QChatMessageRefer refer(int uuidTag) {
        String uuid = property.getString(uuidTag);
        return uuid == null ? null : new QChatMessageRefer(uuid, property.getLong(uuidTag + 1));
    }

    /**
     * Makes this message a reply to the given one, in the thread of that message: its own thread,
     * or the thread that it starts when it has none.
     */
    public void setMessageThread(QChatMessage replied) {
        QChatMessageRefer thread = ((QChatMessageInternal) replied).getThreadRefer();
        property.put(26, replied.getUuid());
        property.put(27, replied.getMsgIdServer());
        property.put(30, thread == null ? replied.getUuid() : thread.getUuid());
        property.put(31, thread == null ? replied.getMsgIdServer() : thread.getMsgIdServer());
    }
}
