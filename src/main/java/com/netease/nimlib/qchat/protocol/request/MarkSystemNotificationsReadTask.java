/*
 * Carries a list of (long, integer) pairs, named id and type pairs, as request data, and overrides
 * no answer handling.
 */
package com.netease.nimlib.qchat.protocol.request;

import android.util.Pair;

import java.util.List;

public class MarkSystemNotificationsReadTask extends QChatTask<List<Pair<Long, Integer>>> {

    public MarkSystemNotificationsReadTask(List<Pair<Long, Integer>> idTypePairs) {
        super(idTypePairs);
    }
}
