/*
 * MsgDBHelper stores these as ordinals, so the order of the constants must not change.
 */
package com.netease.nimlib.session;

/**
 * 会话类型
 */
public enum SessionTypeEnum {
    P2P,
    Team
}
