package com.netease.nimlib.stub;

import android.text.TextUtils;

import com.netease.nimlib.biz.BizDispatcher;
import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteBaseParams;
import com.netease.nimlib.v2.signalling.request.AcceptInviteRequest;
import com.netease.nimlib.v2.signalling.request.CallRequest;
import com.netease.nimlib.v2.signalling.request.CallSetupRequest;
import com.netease.nimlib.v2.signalling.request.CancelInviteRequest;
import com.netease.nimlib.v2.signalling.request.ChannelRequest;
import com.netease.nimlib.v2.signalling.request.CloseRoomRequest;
import com.netease.nimlib.v2.signalling.request.CreateRoomRequest;
import com.netease.nimlib.v2.signalling.request.GetRoomInfoRequest;
import com.netease.nimlib.v2.signalling.request.InviteRequest;
import com.netease.nimlib.v2.signalling.request.JoinRoomRequest;
import com.netease.nimlib.v2.signalling.request.LeaveRoomRequest;
import com.netease.nimlib.v2.signalling.request.ParamsRequest;
import com.netease.nimlib.v2.signalling.request.RejectInviteRequest;
import com.netease.nimlib.v2.signalling.request.SendControlRequest;
import com.netease.nimlib.v2.signalling.response.CallResponse;
import com.netease.nimlib.v2.signalling.response.CallSetupResponse;
import com.netease.nimlib.v2.signalling.response.CreateRoomResponse;
import com.netease.nimlib.v2.signalling.response.GetRoomInfoResponse;
import com.netease.nimlib.v2.signalling.response.JoinRoomResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's signalling part: rooms by id and name, their members and open invitations.
 * It answers 404 for an unknown room or invitation, 409 for a taken name or a second join.
 */
class SignallingStandIn {

    private static class Room {
        final V2NIMSignallingChannelInfo info;
        final Map<String, V2NIMSignallingMember> members = new LinkedHashMap<>();
        // invitee -> inviter and request id
        final Map<String, String[]> invites = new HashMap<>();
        long nextUid = 1;

        Room(V2NIMSignallingChannelInfo info) {
            this.info = info;
        }

        V2NIMSignallingRoomInfo roomInfo() {
            return new V2NIMSignallingRoomInfo(info, new ArrayList<>(members.values()));
        }

        // 2 connected (two members or more), 1 someone invited, 0 no call
        int callStatus() {
            return members.size() > 1 ? 2 : invites.isEmpty() ? 0 : 1;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Room> roomsByName = new HashMap<>();
    private long nextChannel = 1;

    BizResponse handle(String account, BizRequest request) {
        if (request instanceof CreateRoomRequest) {
            CreateRoomRequest create = (CreateRoomRequest) request;
            if (roomsByName.containsKey(create.getChannelName())) {
                return new BizResponse(409);
            }
            return new CreateRoomResponse(create(account, create.getChannelType(), create.getChannelName()).info);
        }
        if (request instanceof GetRoomInfoRequest) {
            Room room = roomsByName.get(((GetRoomInfoRequest) request).getChannelName());
            return room == null ? new BizResponse(404) : new GetRoomInfoResponse(room.roomInfo(), room.callStatus());
        }
        if (request instanceof CallRequest) {
            V2NIMSignallingCallParams params = ((CallRequest) request).getParams();
            Room room = create(account, params.getChannelType(), null);
            V2NIMSignallingMember member = join(room, account);
            invite(room, account, params.getCalleeAccountId(), params.getRequestId());
            return new CallResponse(room.roomInfo(), room.callStatus(), member);
        }
        String channelId = request instanceof ChannelRequest ? ((ChannelRequest) request).getChannelId()
                : request instanceof JoinRoomRequest ? ((JoinRoomRequest) request).getParams().getChannelId()
                : ((V2NIMSignallingInviteBaseParams) ((ParamsRequest<?>) request).getParams()).getChannelId();
        Room room = rooms.get(channelId);
        if (room == null) {
            return new BizResponse(404);
        }
        if (request instanceof JoinRoomRequest) {
            if (room.members.containsKey(account)) {
                return new BizResponse(409);
            }
            join(room, account);
            return new JoinRoomResponse(room.roomInfo(), room.callStatus());
        }
        if (request instanceof LeaveRoomRequest) {
            if (room.members.remove(account) == null) {
                return new BizResponse(404);
            }
            pushToMembers(room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_LEAVE, account, null);
        } else if (request instanceof CloseRoomRequest) {
            rooms.remove(channelId);
            roomsByName.remove(room.info.getChannelName());
            pushToMembers(room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, account, null);
        } else if (request instanceof SendControlRequest) {
            SendControlRequest control = (SendControlRequest) request;
            if (TextUtils.isEmpty(control.getAccountId())) {
                pushToMembers(room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CONTROL, account, control.getCommand());
            } else {
                push(control.getAccountId(), V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CONTROL, room, account, null, control.getCommand());
            }
        } else {
            return invitation(account, request, room);
        }
        return new BizResponse(200);
    }

    private BizResponse invitation(String account, BizRequest request, Room room) {
        V2NIMSignallingInviteBaseParams params = (V2NIMSignallingInviteBaseParams) ((ParamsRequest<?>) request).getParams();
        if (request instanceof InviteRequest) {
            invite(room, account, ((InviteRequest) request).getParams().getInviteeAccountId(), params.getRequestId());
            return new BizResponse(200);
        }
        // the other steps end an open invitation: cancel by the inviter, the others by the invitee
        boolean cancel = request instanceof CancelInviteRequest;
        String invitee = cancel ? ((CancelInviteRequest) request).getParams().getInviteeAccountId() : account;
        String inviter = cancel ? account
                : request instanceof RejectInviteRequest ? ((RejectInviteRequest) request).getParams().getInviterAccountId()
                : request instanceof AcceptInviteRequest ? ((AcceptInviteRequest) request).getParams().getInviterAccountId()
                : ((CallSetupRequest) request).getParams().getCallerAccountId();
        String[] invite = room.invites.get(invitee);
        if (invite == null || !invite[0].equals(inviter) || !invite[1].equals(params.getRequestId())) {
            return new BizResponse(404);
        }
        room.invites.remove(invitee);
        if (cancel) {
            push(invitee, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE, room, account, params.getRequestId(), null);
            return new BizResponse(200);
        }
        if (request instanceof RejectInviteRequest) {
            push(inviter, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT_INVITE, room, account, params.getRequestId(), null);
            return new BizResponse(200);
        }
        push(inviter, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT_INVITE, room, account, params.getRequestId(), null);
        if (request instanceof AcceptInviteRequest) {
            return new BizResponse(200);
        }
        V2NIMSignallingMember member = room.members.containsKey(account) ? room.members.get(account) : join(room, account);
        return new CallSetupResponse(room.roomInfo(), room.callStatus(), member);
    }

    private Room create(String account, V2NIMSignallingChannelType type, String name) {
        Room room = new Room(new V2NIMSignallingChannelInfo("channel-" + nextChannel++, name, type, account));
        rooms.put(room.info.getChannelId(), room);
        if (name != null) {
            roomsByName.put(name, room);
        }
        return room;
    }

    private V2NIMSignallingMember join(Room room, String account) {
        V2NIMSignallingMember member = new V2NIMSignallingMember(account, room.nextUid++);
        pushToMembers(room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_JOIN, account, null);
        room.members.put(account, member);
        return member;
    }

    private void invite(Room room, String inviter, String invitee, String requestId) {
        room.invites.put(invitee, new String[]{inviter, requestId});
        push(invitee, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE, room, inviter, requestId, null);
    }

    private void pushToMembers(Room room, V2NIMSignallingEventType type, String operator, String extension) {
        for (String member : room.members.keySet()) {
            if (!member.equals(operator)) {
                push(member, type, room, operator, null, extension);
            }
        }
    }

    private void push(String account, V2NIMSignallingEventType type, Room room, String operator, String requestId, String extension) {
        BizDispatcher.getInstance().onPush(account, new V2NIMSignallingEvent(type, room.info, operator, requestId, extension));
    }
}
