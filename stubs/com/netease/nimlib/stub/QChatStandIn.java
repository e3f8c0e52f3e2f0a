package com.netease.nimlib.stub;

import android.text.TextUtils;

import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.codec.PacketReader;
import com.netease.nimlib.push.packet.codec.PacketWriter;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.protocol.request.GetCommentatorsTask;
import com.netease.nimlib.qchat.protocol.request.GetLastMessageOfChannelsTask;
import com.netease.nimlib.qchat.protocol.request.GetMentionedMeMessagesTask;
import com.netease.nimlib.qchat.protocol.request.GetMessageHistoryByIdsTask;
import com.netease.nimlib.qchat.protocol.request.GetMessageHistoryTask;
import com.netease.nimlib.qchat.protocol.request.GetMessageThreadInfosTask;
import com.netease.nimlib.qchat.protocol.request.GetQuickCommentsTask;
import com.netease.nimlib.qchat.protocol.request.GetThreadMessagesTask;
import com.netease.nimlib.qchat.protocol.request.MessageIdsQuery;
import com.netease.nimlib.qchat.protocol.request.QChatTask;
import com.netease.nimlib.qchat.protocol.request.QuickCommentTask;
import com.netease.nimlib.qchat.protocol.request.SearchMsgByPageTask;
import com.netease.nimlib.qchat.protocol.request.SendMessageTask;
import com.netease.nimlib.qchat.protocol.request.UpdateMessageTask;
import com.netease.nimlib.qchat.protocol.request.UpdateSystemNotificationTask;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The stand-in server's QChat part: messages by server and channel with the ids and times it gives
 * them, their quick comments, system notifications, and the roles an admin gave accounts. It uses
 * the tags of QChatMessageImpl and of the requests. Unknown messages get 404, an edit of another
 * account's message 403.
 */
class QChatStandIn {

    private final List<ProtoProperty> messages = new ArrayList<>();
    private final Map<Long, ProtoProperty> notifications = new HashMap<>();
    // msgIdServer -> comment type -> accounts
    private final Map<Long, Map<Integer, Set<String>>> comments = new HashMap<>();
    // "serverId account" -> role ids, or forbidden
    private final Map<String, Set<Long>> roles = new HashMap<>();
    private final Set<String> forbidden = new HashSet<>();
    private long nextId = 1;
    private long clock = 1000;

    void setRoles(long serverId, String account, Long... roleIds) {
        roles.put(serverId + " " + account, new HashSet<>(Arrays.asList(roleIds)));
    }

    void setForbidden(long serverId, String account) {
        forbidden.add(serverId + " " + account);
    }

    BizResponse handle(String account, BizRequest request) {
        Object data = ((QChatTask<?>) request).getData();
        ProtoProperty query = data instanceof ProtoProperty ? copy((ProtoProperty) data) : null;
        List<ProtoProperty> answer = new ArrayList<>();
        if (request instanceof SendMessageTask) {
            return send(account, ((SendMessageTask) request).getKind(), query);
        } else if (request instanceof UpdateMessageTask) {
            ProtoProperty message = find(query.getLong(1), query.getLong(2), query.getLong(14));
            if (message == null || !account.equals(message.getString(3))) {
                return new BizResponse(message == null ? 404 : 403);
            }
            int status = ((UpdateMessageTask) request).getStatus();
            if (status != 0) {
                message.put(8, status);
            }
            if (query.getString(5) != null) {
                message.put(5, query.getString(5));
            }
            answer.add(message);
        } else if (request instanceof UpdateSystemNotificationTask) {
            ProtoProperty notification = notifications.get(query.getLong(14));
            if (notification == null) {
                return new BizResponse(404);
            }
            notification.put(5, query.getString(5));
            answer.add(notification);
        } else if (request instanceof GetMessageHistoryTask) {
            for (ProtoProperty message : channel(query.getLong(1), query.getLong(2))) {
                if (message.getLong(7) >= query.getLong(3) && (query.getLong(4) == 0 || message.getLong(7) <= query.getLong(4))) {
                    answer.add(message);
                }
            }
            answer = page(answer, query.getLong(6) != 1, 0, query.getLong(5));
        } else if (request instanceof GetMessageHistoryByIdsTask) {
            Set<Long> ids = new HashSet<>();
            for (QChatMessageRefer refer : ((GetMessageHistoryByIdsTask) request).getData().getMessageReferList()) {
                ids.add(refer.getMsgIdServer());
            }
            for (ProtoProperty message : messages) {
                if (ids.contains(message.getLong(14))) {
                    answer.add(message);
                }
            }
        } else if (request instanceof GetThreadMessagesTask) {
            ProtoProperty root = find(((GetThreadMessagesTask) request).getData().getMessage());
            if (root == null) {
                return new BizResponse(404);
            }
            answer.add(root);
            answer.addAll(thread(root));
        } else if (request instanceof GetMessageThreadInfosTask) {
            for (QChatMessage message : ((GetMessageThreadInfosTask) request).getData().getMessages()) {
                ProtoProperty root = find(message);
                List<ProtoProperty> thread = root == null ? Collections.<ProtoProperty>emptyList() : thread(root);
                ProtoProperty info = new ProtoProperty();
                info.put(13, message.getUuid());
                info.put(1, thread.size());
                info.put(2, thread.isEmpty() ? 0 : thread.get(thread.size() - 1).getLong(7));
                answer.add(info);
            }
        } else if (request instanceof GetLastMessageOfChannelsTask) {
            for (String channelId : query.getString(2).split(",")) {
                List<ProtoProperty> channel = channel(query.getLong(1), Long.parseLong(channelId));
                if (!channel.isEmpty()) {
                    answer.add(channel.get(channel.size() - 1));
                }
            }
        } else if (request instanceof SearchMsgByPageTask) {
            for (ProtoProperty message : channel(query.getLong(1), query.getLong(2))) {
                if (message.getString(5) != null && message.getString(5).toLowerCase().contains(query.getString(3).toLowerCase())) {
                    answer.add(message);
                }
            }
            answer = page(answer, true, query.getLong(5), query.getLong(4) + 1);
        } else if (request instanceof QuickCommentTask) {
            return comment(account, query);
        } else if (request instanceof GetQuickCommentsTask) {
            for (QChatMessage message : ((GetQuickCommentsTask) request).getData().getMessages()) {
                answer.add(comments(message.getMsgIdServer()));
            }
        } else if (request instanceof GetCommentatorsTask) {
            return commentators((GetCommentatorsTask) request);
        } else if (request instanceof GetMentionedMeMessagesTask) {
            for (ProtoProperty message : channel(query.getLong(1), query.getLong(2))) {
                if (mentions(message, account)) {
                    answer.add(message);
                }
            }
            answer = page(answer, true, 0, query.getLong(3) == 0 ? Long.MAX_VALUE : query.getLong(3));
        } else if (request instanceof MessageIdsQuery) {
            for (Long serverId : ((MessageIdsQuery) request).getData()) {
                ProtoProperty server = new ProtoProperty();
                server.put(1, serverId);
                server.put(2, TextUtils.join(",", roles(serverId, account)));
                server.put(3, forbidden.contains(serverId + " " + account) ? 1 : 0);
                answer.add(server);
            }
        }
        // read marks need only to arrive: their answer is empty
        List<ProtoProperty> copies = new ArrayList<>();
        for (ProtoProperty property : answer) {
            copies.add(copy(property));
        }
        return new MessageListResponse(copies);
    }

    private BizResponse send(String account, int kind, ProtoProperty sent) {
        ProtoProperty kept = kind == SendMessageTask.MESSAGE ? byUuid(sent.getString(13))
                : kind == SendMessageTask.SYSTEM_NOTIFICATION ? notifications.get(sent.getLong(14)) : null;
        // a resend of what the server has already answers that
        if (kept == null) {
            kept = sent;
            kept.put(3, account);
            kept.put(7, clock++);
            if (kind == SendMessageTask.MESSAGE) {
                kept.put(14, nextId++);
                messages.add(kept);
            } else if (kind == SendMessageTask.SYSTEM_NOTIFICATION) {
                kept.put(14, nextId++);
                notifications.put(kept.getLong(14), kept);
            }
        }
        return new MessageListResponse(Collections.singletonList(copy(kept)));
    }

    private BizResponse comment(String account, ProtoProperty query) {
        if (find(query.getLong(1), query.getLong(2), query.getLong(14)) == null) {
            return new BizResponse(404);
        }
        Map<Integer, Set<String>> types = comments.get(query.getLong(14));
        if (types == null) {
            types = new TreeMap<>();
            comments.put(query.getLong(14), types);
        }
        Set<String> accounts = types.get((int) query.getLong(4));
        if (accounts == null) {
            accounts = new LinkedHashSet<>();
            types.put((int) query.getLong(4), accounts);
        }
        if (query.getLong(5) == 1) {
            accounts.add(account);
        } else {
            accounts.remove(account);
        }
        return new BizResponse(200);
    }

    // tags of QuickCommentDetailImpl: 3 msgIdServer, 4 "type:account,account;type:account"
    private ProtoProperty comments(long msgIdServer) {
        List<String> types = new ArrayList<>();
        Map<Integer, Set<String>> byType = comments.get(msgIdServer);
        for (Map.Entry<Integer, Set<String>> type : byType == null ? Collections.<Map.Entry<Integer, Set<String>>>emptySet() : byType.entrySet()) {
            if (!type.getValue().isEmpty()) {
                types.add(type.getKey() + ":" + TextUtils.join(",", type.getValue()));
            }
        }
        ProtoProperty detail = new ProtoProperty();
        detail.put(3, msgIdServer);
        detail.put(4, TextUtils.join(";", types));
        return detail;
    }

    private BizResponse commentators(GetCommentatorsTask task) {
        Map<Integer, Set<String>> byType = comments.get(task.getData().getMessageServerId());
        Set<String> accounts = byType == null ? null : byType.get(task.getData().getType());
        List<ProtoProperty> answer = new ArrayList<>();
        for (String account : accounts == null ? Collections.<String>emptySet() : accounts) {
            if (task.getData().getLimit() == null || answer.size() < task.getData().getLimit()) {
                ProtoProperty commentator = new ProtoProperty();
                commentator.put(3, account);
                answer.add(commentator);
            }
        }
        return new MessageListResponse(answer);
    }

    private boolean mentions(ProtoProperty message, String account) {
        if (account.equals(message.getString(3))) {
            return false;
        }
        if (message.getLong(10) == 1 || split(message.getString(11)).contains(account)) {
            return true;
        }
        for (String roleId : split(message.getString(12))) {
            if (roles(message.getLong(1), account).contains(Long.valueOf(roleId))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> split(String joined) {
        return joined == null ? Collections.<String>emptyList() : Arrays.asList(joined.split(","));
    }

    private Set<Long> roles(long serverId, String account) {
        Set<Long> roleIds = roles.get(serverId + " " + account);
        return roleIds == null ? Collections.<Long>emptySet() : roleIds;
    }

    // messages of a channel (0: all of the server), not deleted, oldest first
    private List<ProtoProperty> channel(long serverId, long channelId) {
        List<ProtoProperty> result = new ArrayList<>();
        for (ProtoProperty message : messages) {
            if (message.getLong(1) == serverId && (channelId == 0 || message.getLong(2) == channelId) && message.getLong(8) != 2) {
                result.add(message);
            }
        }
        return result;
    }

    private List<ProtoProperty> thread(ProtoProperty root) {
        List<ProtoProperty> result = new ArrayList<>();
        for (ProtoProperty message : channel(root.getLong(1), root.getLong(2))) {
            if (message.getLong(31) == root.getLong(14)) {
                result.add(message);
            }
        }
        return result;
    }

    private static List<ProtoProperty> page(List<ProtoProperty> list, boolean newestFirst, long offset, long limit) {
        Comparator<ProtoProperty> byTime = (a, b) -> Long.compare(a.getLong(7), b.getLong(7));
        Collections.sort(list, newestFirst ? Collections.reverseOrder(byTime) : byTime);
        return new ArrayList<>(list.subList((int) Math.min(offset, list.size()), (int) Math.min(offset + limit, list.size())));
    }

    private ProtoProperty find(QChatMessage message) {
        return find(message.getQChatServerId(), message.getQChatChannelId(), message.getMsgIdServer());
    }

    private ProtoProperty find(long serverId, long channelId, long msgIdServer) {
        for (ProtoProperty message : messages) {
            if (message.getLong(1) == serverId && message.getLong(2) == channelId && message.getLong(14) == msgIdServer) {
                return message;
            }
        }
        return null;
    }

    private ProtoProperty byUuid(String uuid) {
        for (ProtoProperty message : messages) {
            if (message.getString(13).equals(uuid)) {
                return message;
            }
        }
        return null;
    }

    // what crosses the link is a copy, as bytes would be
    private static ProtoProperty copy(ProtoProperty property) {
        PacketWriter writer = new PacketWriter();
        property.writeTo(writer);
        ProtoProperty copy = new ProtoProperty();
        copy.readFrom(new PacketReader(writer.toByteBuffer().array()));
        return copy;
    }
}
