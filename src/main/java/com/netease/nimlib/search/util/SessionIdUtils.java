package com.netease.nimlib.search.util;

import com.netease.nimlib.session.SessionTypeEnum;

/**
 * The session id that the search index keeps as a record's SOURCE_ID, for example "P2P_alice".
 */
public class SessionIdUtils {

    /**
     * Uses the enum name, so "Team" and "P2P" are part of every stored id; renaming a constant
     * changes them.
     */
    public static String buildSessionId(SessionTypeEnum sessionType, String targetId) {
        return sessionType.name() + "_" + targetId;
    }
}
