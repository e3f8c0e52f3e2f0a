package com.netease.nimlib.qchat;

import com.netease.nimlib.qchat.model.ChannelRoleInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the server told the logged-in account about each server: its roles there, and whether the
 * server is forbidden to it. Unknown until asked.
 */
public class QChatServerCacheManager {

    private static final QChatServerCacheManager INSTANCE = new QChatServerCacheManager();

    private final Map<Long, ChannelRoleInfo> roles = new ConcurrentHashMap<>();
    /**
     * Concurrent, so lookups may run alongside updates.
     */
    private final Set<Long> forbidden = ConcurrentHashMap.newKeySet();

    public static QChatServerCacheManager getInstance() {
        return INSTANCE;
    }

    public boolean isForbidden(long serverId) {
        return forbidden.contains(serverId);
    }

    public ChannelRoleInfo getRoleInfo(long serverId) {
        // Null for a server not yet asked about.
        return roles.get(serverId);
    }

    /**
     * roleInfo must not be null, because ConcurrentHashMap refuses null values. A reader between
     * the two updates may see only one of them.
     */
    public void setServerInfo(long serverId, ChannelRoleInfo roleInfo, boolean isForbidden) {
        roles.put(serverId, roleInfo);
        if (isForbidden) {
            forbidden.add(serverId);
        } else {
            forbidden.remove(serverId);
        }
    }

    // another account logs in
    public void clear() {
        // Afterwards every server is unknown again: isForbidden is false and getRoleInfo is null.
        roles.clear();
        forbidden.clear();
    }
}
