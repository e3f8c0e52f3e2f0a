/*
 * Parses the quick comments of one message, once in the constructor, into a map from comment type
 * to the accounts that left it, in the order the string lists them. The map getCommentAccounts
 * returns is this object's own map, so changes to it show here.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tags: 3 msgIdServer, 4 the comments as "type:account,account;type:account".
 */
public class QuickCommentDetailImpl implements QChatMessageQuickCommentDetail {

    private final long msgIdServer;
    private final Map<Integer, List<String>> commentAccounts = new LinkedHashMap<>();

    private QuickCommentDetailImpl(ProtoProperty property) {
        msgIdServer = property.getLong(3);
        String comments = property.getString(4);
        if (!TextUtils.isEmpty(comments)) {
            for (String comment : comments.split(";")) {
                String[] typeAndAccounts = comment.split(":");
                // Example: "1:a,b;2:c" gives {1=[a, b], 2=[c]}. A part without a colon makes
                // typeAndAccounts[1] throw, a non-numeric type makes Integer.valueOf throw, and a
                // repeated type keeps its last list.
                commentAccounts.put(Integer.valueOf(typeAndAccounts[0]), new ArrayList<>(Arrays.asList(typeAndAccounts[1].split(","))));
            }
        }
    }

    public static QuickCommentDetailImpl fromProperty(ProtoProperty property) {
        return new QuickCommentDetailImpl(property);
    }

    @Override
    public long getMsgIdServer() {
        return msgIdServer;
    }

    @Override
    public Map<Integer, List<String>> getCommentAccounts() {
        return commentAccounts;
    }
}
