/*
 * Wraps a list of pairs for one mark-read request, each with a notification's server id as first
 * and its type as second; the list reference is kept without a copy.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.util.Pair;
import java.util.List;

/**
 * 标记系统通知已读：每项为服务端通知id和通知类型
 */
public class QChatMarkSystemNotificationsReadParam {

    private final List<Pair<Long, Integer>> idTypePairs;

    public QChatMarkSystemNotificationsReadParam(List<Pair<Long, Integer>> idTypePairs) {
        this.idTypePairs = idTypePairs;
    }

    public List<Pair<Long, Integer>> getIdTypePairs() {
        return idTypePairs;
    }
}
