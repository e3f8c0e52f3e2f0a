/*
 * Turns each request param into the ProtoProperty its request sends. The private builders stack:
 * channel puts the server and channel ids at tags 1 and 2, message adds the message's msgIdServer
 * at tag 14, and quickComment adds the comment type and the add flag. Each public method picks a
 * builder and adds its own tags, writing a default where the param holds null. Booleans go out as
 * 1 or 0 and lists as comma-joined strings.
 */
package com.netease.nimlib.qchat.protocol;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.param.QChatAddQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetLastMessageOfChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMentionedMeMessagesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatMarkMessageReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveQuickCommentParam;
import com.netease.nimlib.sdk.qchat.param.QChatRevokeMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchMsgByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendSystemNotificationParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendTypingEventParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMessageParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateSystemNotificationParam;

/**
 * Params to the protocol properties that the requests carry. Server and channel ids are always
 * tags 1 and 2; a message or notification is named by tag 14, its msgIdServer.
 */
public class QChatParamConverter {

    private static ProtoProperty channel(long serverId, long channelId) {
        ProtoProperty property = new ProtoProperty();
        property.put(1, serverId);
        property.put(2, channelId);
        return property;
    }

    private static ProtoProperty message(QChatMessage message) {
        // Server and channel come from the message itself, so the request names the message by
        // server, channel and msgIdServer together.
        ProtoProperty property = channel(message.getQChatServerId(), message.getQChatChannelId());
        property.put(14, message.getMsgIdServer());
        return property;
    }

    // 4 comment type, 5 add (1) or remove (0)
    private static ProtoProperty quickComment(QChatMessage message, int type, boolean add) {
        ProtoProperty property = message(message);
        property.put(4, type);
        property.put(5, add ? 1 : 0);
        return property;
    }

    /**
     * The add flag comes from the caller, not the param, so one builder serves both adding and
     * removing, and true writes 1 at tag 5.
     */
    public static ProtoProperty toAddQuickCommentProperty(QChatAddQuickCommentParam param, boolean add) {
        return quickComment(param.getCommentMessage(), param.getType(), add);
    }

    /**
     * As with adding, the caller's flag alone decides tag 5; the param type does not set it.
     */
    public static ProtoProperty toRemoveQuickCommentProperty(QChatRemoveQuickCommentParam param, boolean add) {
        return quickComment(param.getCommentMessage(), param.getType(), add);
    }

    // 1 postscript
    public static ProtoProperty toUpdateParamProperty(QChatUpdateParam param) {
        ProtoProperty property = new ProtoProperty();
        // A null param still yields a property, with null at tag 1.
        property.put(1, param == null ? null : param.getPostscript());
        return property;
    }

    public static ProtoProperty toDeleteMessageProperty(QChatDeleteMessageParam param) {
        return message(param.getMessage());
    }

    public static ProtoProperty toRevokeMessageProperty(QChatRevokeMessageParam param) {
        return message(param.getMessage());
    }

    // 5 the new content
    public static ProtoProperty toUpdateMessageProperty(QChatUpdateMessageParam param) {
        ProtoProperty property = message(param.getMessage());
        property.put(5, param.getContent());
        return property;
    }

    public static ProtoProperty toUpdateSystemNotificationProperty(QChatUpdateSystemNotificationParam param) {
        ProtoProperty property = new ProtoProperty();
        // Names the notification by msgIdServer alone, with no server or channel tags.
        property.put(14, param.getMsgIdServer());
        property.put(5, param.getContent());
        return property;
    }

    // the tags of QChatSystemNotificationImpl
    public static ProtoProperty toSendSystemNotificationProperty(QChatSendSystemNotificationParam param) {
        ProtoProperty property = channel(param.getServerId(), param.getChannelId());
        // Null recipients are put as null, and [a, b] becomes "a,b".
        property.put(4, param.getToAccids() == null ? null : TextUtils.join(",", param.getToAccids()));
        property.put(5, param.getContent());
        // A null status goes out as 0.
        property.put(8, param.getStatus() == null ? 0 : param.getStatus());
        // Persist is always written, 1 when enabled and 0 otherwise.
        property.put(9, param.isPersistEnable() ? 1 : 0);
        return property;
    }

    // 2 the channel ids, comma-joined
    public static ProtoProperty toGetLastMessageOfChannelsProperty(QChatGetLastMessageOfChannelsParam param) {
        // Channel 0 is written first and tag 2 is then replaced by the joined ids, so [11, 12]
        // goes out as "11,12".
        ProtoProperty property = channel(param.getServerId(), 0);
        property.put(2, TextUtils.join(",", param.getChannelIds()));
        return property;
    }

    // 3 limit, 0 for none
    public static ProtoProperty toGetMentionedMeMessagesProperty(QChatGetMentionedMeMessagesParam param) {
        ProtoProperty property = channel(param.getServerId(), param.getChannelId());
        // A null limit is sent as 0.
        property.put(3, param.getLimit() == null ? 0 : param.getLimit());
        return property;
    }

    // the tags of GetMessageHistoryTask; no limit is 100
    public static ProtoProperty toGetMessageHistoryProperty(QChatGetMessageHistoryParam param) {
        ProtoProperty property = channel(param.getServerId(), param.getChannelId());
        // Both bounds go out as the param gives them; GetMessageHistoryTask reads a tag 4 of 0 as
        // no upper bound when it filters cached messages.
        property.put(3, param.getFromTime());
        property.put(4, param.getToTime());
        // The same tag 5 is the cap GetMessageHistoryTask applies to the merged list, so a null
        // limit caps that list at 100 too.
        property.put(5, param.getLimit() == null ? 100 : param.getLimit());
        // GetMessageHistoryTask sorts oldest first when tag 6 is 1 and newest first otherwise.
        property.put(6, param.isReverse() ? 1 : 0);
        return property;
    }

    // 3 the time read up to
    public static ProtoProperty toMarkMessageReadProperty(QChatMarkMessageReadParam param) {
        ProtoProperty property = channel(param.getServerId(), param.getChannelId());
        // Tag 3 is the ack timestamp as the param gives it.
        property.put(3, param.getAckTimestamp());
        return property;
    }

    // the tags of SearchMsgByPageTask; no limit is 100, no token the first page
    public static ProtoProperty toSearchMsgByPageProperty(QChatSearchMsgByPageParam param) {
        ProtoProperty property = channel(param.getServerId(), param.getChannelId());
        property.put(3, param.getKeyword());
        property.put(4, param.getLimit() == null ? 100 : param.getLimit());
        // The page token goes out as text, while the limit is numeric.
        property.put(5, param.getPageToken() == null ? "0" : param.getPageToken());
        return property;
    }

    public static ProtoProperty toTypingEventProperty(QChatSendTypingEventParam param) {
        // A typing event carries only the server and channel ids.
        return channel(param.getServerId(), param.getChannelId());
    }
}
