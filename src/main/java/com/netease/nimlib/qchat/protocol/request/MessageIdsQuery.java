package com.netease.nimlib.qchat.protocol.request;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.QChatServerCacheManager;
import com.netease.nimlib.qchat.model.ChannelRoleInfo;
import com.netease.nimlib.qchat.protocol.response.MessageListResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks for the logged-in account's roles in servers. The answer has a property a server: tag 1 its
 * id, 2 the role ids (comma-joined), 3 whether the server is forbidden to the account (1/0).
 */
public class MessageIdsQuery extends QChatTask<List<Long>> {

    /**
     * The server ids are the list given, kept as is.
     */
    public MessageIdsQuery(List<Long> serverIds) {
        super(serverIds);
    }

    /**
     * Replaces each answered server's cached role ids and forbidden flag. Empty tag 2 gives no
     * roles. "3,5,3" gives {3, 5}. A non-numeric id throws NumberFormatException. Tag 3 counts as
     * forbidden only when it equals 1.
     */
    @Override
    public void onSuccess(BizResponse response) {
        for (ProtoProperty server : ((MessageListResponse) response).getMessageProperties()) {
            Set<Long> roleIds = new HashSet<>();
            if (!TextUtils.isEmpty(server.getString(2))) {
                for (String roleId : server.getString(2).split(",")) {
                    roleIds.add(Long.valueOf(roleId));
                }
            }
            QChatServerCacheManager.getInstance().setServerInfo(server.getLong(1), new ChannelRoleInfo(roleIds), server.getLong(3) == 1);
        }
    }
}
