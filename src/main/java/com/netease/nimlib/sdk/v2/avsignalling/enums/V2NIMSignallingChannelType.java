/*
 * Lists the two channel kinds, audio and video, chosen when creating a room or placing a call.
 */
package com.netease.nimlib.sdk.v2.avsignalling.enums;

/**
 * 信令频道类型
 */
public enum V2NIMSignallingChannelType {
    V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO,
    V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO
}
