/*
 * A process-wide map of room info keyed by channel id. EnterRoomRequest fills it on success.
 * ConcurrentHashMap lets several threads read and write it without locking.
 */
package com.netease.nimlib.v2.signalling.cache;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rooms this client is in, by channel id.
 */
public class ChannelCache {

    private static final ChannelCache INSTANCE = new ChannelCache();

    private final Map<String, V2NIMSignallingRoomInfo> rooms = new ConcurrentHashMap<>();

    public static ChannelCache getInstance() {
        return INSTANCE;
    }

    public void addChannel(V2NIMSignallingRoomInfo room) {
        // A room whose channel id is already cached replaces the old entry. A null channel id
        // throws, because ConcurrentHashMap takes no null keys.
        rooms.put(room.getChannelInfo().getChannelId(), room);
    }

    public V2NIMSignallingRoomInfo getChannel(String channelId) {
        return rooms.get(channelId);
    }

    // an unknown id does nothing
    public void removeChannel(String channelId) {
        rooms.remove(channelId);
    }
}
