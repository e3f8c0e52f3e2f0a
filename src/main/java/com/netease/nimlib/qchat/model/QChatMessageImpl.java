/*
 * Wraps a ProtoProperty as a QChat message, reading and writing each field straight through to its
 * numeric tag, so the wrapper and the property passed in or returned by toProperty are the same
 * object. create builds an unsent message with a random uuid, and setMessageThread writes the
 * reply and thread references that getReplyRefer, getThreadRefer and isRootThread read back. Lists
 * are kept as comma-joined strings and split again on each read.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageInternal;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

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

    // a new message with its own uuid, not sent yet
    public static QChatMessageImpl create(long serverId, long channelId, String content) {
        ProtoProperty property = new ProtoProperty();
        property.put(1, serverId);
        property.put(2, channelId);
        property.put(5, content);
        // Tag 13 is filled at once, so the message has an id before the server assigns tag 14.
        property.put(13, UUID.randomUUID().toString());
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

    public void setAttachUrl(String url) {
        property.put(6, url);
    }

    @Override
    public long getTime() {
        return property.getLong(7);
    }

    @Override
    public int getServerStatus() {
        return (int) property.getLong(8);
    }

    public void setServerStatus(int status) {
        property.put(8, status);
    }

    @Override
    public boolean isMentionedAll() {
        // Only the value 1 counts as true.
        return property.getLong(10) == 1;
    }

    public void setMentionedAll(boolean mentionedAll) {
        property.put(10, mentionedAll ? 1 : 0);
    }

    public void setMentionedAccidList(List<String> accounts) {
        // A null list stores null; an empty list joins to an empty string, which
        // getMentionedAccidList reads back as null.
        property.put(11, accounts == null ? null : TextUtils.join(",", accounts));
    }

    public void setMentionedRoleIdList(List<Long> roleIds) {
        property.put(12, roleIds == null ? null : TextUtils.join(",", roleIds));
    }

    @Override
    public List<String> getMentionedAccidList() {
        String accounts = property.getString(11);
        // Example: "a,b" gives [a, b]; the list comes from Arrays.asList, so it is fixed-size and
        // add or remove on it throws.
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
            // Example: "3,7" gives [3, 7]; a part that is not a number makes Long.valueOf throw
            // NumberFormatException.
            roleIds.add(Long.valueOf(role));
        }
        return roleIds;
    }

    public void setResend(boolean resend) {
        property.put(15, resend ? 1 : 0);
    }

    @Override
    public boolean isRootThread() {
        // A message without a thread uuid at tag 30 counts as a root.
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
        // The msgIdServer sits at the tag after its uuid, 26 then 27 for the reply and 30 then 31
        // for the thread; with no uuid the result is null whatever the next tag holds.
        return uuid == null ? null : new QChatMessageRefer(uuid, property.getLong(uuidTag + 1));
    }

    /**
     * Makes this message a reply to the given one, in the thread of that message: its own thread,
     * or the thread that it starts when it has none.
     */
    public void setMessageThread(QChatMessage replied) {
        // The cast requires the replied message to implement QChatMessageInternal, or
        // ClassCastException is thrown.
        QChatMessageRefer thread = ((QChatMessageInternal) replied).getThreadRefer();
        property.put(26, replied.getUuid());
        property.put(27, replied.getMsgIdServer());
        // Example: replying to root R gives reply R and thread R; replying to X, whose thread is
        // R, gives reply X and thread R, so threads never nest.
        property.put(30, thread == null ? replied.getUuid() : thread.getUuid());
        property.put(31, thread == null ? replied.getMsgIdServer() : thread.getMsgIdServer());
    }
}
