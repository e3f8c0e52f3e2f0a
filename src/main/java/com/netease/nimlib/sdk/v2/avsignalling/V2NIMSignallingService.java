/*
 * Declares the asynchronous signalling operations: each request method takes a params object or
 * plain ids plus a success and a failure callback, while events from other parties arrive through
 * listeners added with addSignallingListener. Rooms run through createRoom, joinRoom, leaveRoom
 * and closeRoom; invitations use invite and cancelInvite on the inviting side and acceptInvite or
 * rejectInvite on the invited side. call bundles creating, joining and inviting, and callSetup
 * bundles accepting and joining, as their param types state.
 */
package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;

/**
 * 信令服务
 */
public interface V2NIMSignallingService {

    /**
     * Success reports only completion; the params name the channel, the inviter and the request id
     * of the invitation being accepted.
     */
    void acceptInvite(V2NIMSignallingAcceptInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Each added listener gets onOnlineEvent calls; pair every add with removeSignallingListener.
     */
    void addSignallingListener(V2NIMSignallingListener listener);

    /**
     * V2NIMSignallingCallParams.isValid reports whether callee, request id and channel type are
     * all present; the result gives the room, a call status and the caller's own member record.
     */
    void call(V2NIMSignallingCallParams params, V2NIMSuccessCallback<V2NIMSignallingCallResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Answers a call in one step, accepting the invitation and joining the channel named in its
     * params, with the caller's account id in the base accountId slot.
     */
    void callSetup(V2NIMSignallingCallSetupParams params, V2NIMSuccessCallback<V2NIMSignallingCallSetupResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Identifies the invitation to withdraw by channel id, invitee account and request id; success
     * carries no data.
     */
    void cancelInvite(V2NIMSignallingCancelInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Closes a room by its channel id, not its name; notifyTargetTags and pluginInfo are taken as
     * plain arguments rather than in a params object.
     */
    void closeRoom(String channelId, boolean notifyTargetTags, String pluginInfo, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Success delivers the new V2NIMSignallingChannelInfo, whose channelId is what joinRoom,
     * leaveRoom, closeRoom and the invite params take.
     */
    void createRoom(V2NIMSignallingChannelType channelType, String channelName, String pluginInfo, V2NIMSuccessCallback<V2NIMSignallingChannelInfo> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Looks a room up by channel name, the only method here that does so; success gives the
     * channel info with its member list.
     */
    void getRoomInfoByChannelName(String channelName, V2NIMSuccessCallback<V2NIMSignallingRoomInfo> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Invites the account named in the params into an existing channel; success reports only
     * completion.
     */
    void invite(V2NIMSignallingInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * The params hold just a channel id; success gives a V2NIMSignallingJoinResult.
     */
    void joinRoom(V2NIMSignallingJoinParams params, V2NIMSuccessCallback<V2NIMSignallingJoinResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Leaves the room named by channel id; takes the same notify flag and plugin info arguments as
     * closeRoom.
     */
    void leaveRoom(String channelId, boolean notifyTargetTags, String pluginInfo, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Declines the invitation named by channel id, inviter account and request id; success carries
     * no data.
     */
    void rejectInvite(V2NIMSignallingRejectInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * Stops delivery to a listener added earlier with addSignallingListener.
     */
    void removeSignallingListener(V2NIMSignallingListener listener);

    /**
     * Sends a command string to one account in a channel; receivers get it as a control event
     * whose serverExtension holds that command.
     */
    void sendControl(String channelId, String accountId, String command, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);
}
