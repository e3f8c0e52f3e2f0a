/*
 * A static registry that sends each signalling event to every registered listener, in the order
 * they were registered.
 */
package com.netease.nimlib.v2.signalling.listener;

import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signalling listeners that the app registered; each event reaches all of them.
 */
public class SignallingListeners {

    private static final List<V2NIMSignallingListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addListener(V2NIMSignallingListener listener) {
        // Null and already-registered listeners are ignored, so each listener gets each event
        // once.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(V2NIMSignallingListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyEvent(V2NIMSignallingEvent event) {
        // Iterates a snapshot, so listeners added or removed during delivery take effect from the
        // next event. An exception from one listener stops delivery to the rest.
        for (V2NIMSignallingListener listener : LISTENERS) {
            listener.onOnlineEvent(event);
        }
    }
}
