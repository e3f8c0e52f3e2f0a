/*
 * Carries out each signalling operation by turning it into a request sent through the shared
 * BizDispatcher and settling its result later. Every request method follows the same order: a
 * registration check named after the operation, then argument validation that logs and reports an
 * invalid-parameter code on failure. After that it creates a ResponseHandle and dispatches a
 * BizCallback whose onResponse settles that handle with callSuccess or callFailure. Typed results
 * come from casting the response to the operation's own response class, and only on success.
 * closeRoom and leaveRoom also drop the channel from the shared ChannelCache once the server
 * confirms, and the listener methods delegate to a static registry.
 */
package com.netease.nimlib.v2.signalling.service;

import android.text.TextUtils;

import com.netease.nimlib.biz.BizDispatcher;
import com.netease.nimlib.biz.callback.BizCallback;
import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.invocation.ResponseHandle;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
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
import com.netease.nimlib.v2.base.BaseService;
import com.netease.nimlib.v2.signalling.cache.ChannelCache;
import com.netease.nimlib.v2.signalling.request.AcceptInviteRequest;
import com.netease.nimlib.v2.signalling.request.CallRequest;
import com.netease.nimlib.v2.signalling.request.CallSetupRequest;
import com.netease.nimlib.v2.signalling.request.CancelInviteRequest;
import com.netease.nimlib.v2.signalling.request.CloseRoomRequest;
import com.netease.nimlib.v2.signalling.request.CreateRoomRequest;
import com.netease.nimlib.v2.signalling.request.GetRoomInfoRequest;
import com.netease.nimlib.v2.signalling.request.InviteRequest;
import com.netease.nimlib.v2.signalling.request.JoinRoomRequest;
import com.netease.nimlib.v2.signalling.request.LeaveRoomRequest;
import com.netease.nimlib.v2.signalling.request.RejectInviteRequest;
import com.netease.nimlib.v2.signalling.request.SendControlRequest;
import com.netease.nimlib.v2.signalling.response.BaseRoomResponse;
import com.netease.nimlib.v2.signalling.response.CallResponse;
import com.netease.nimlib.v2.signalling.response.CallSetupResponse;
import com.netease.nimlib.v2.signalling.response.CreateRoomResponse;
import com.netease.nimlib.v2.signalling.response.GetRoomInfoResponse;
import com.netease.nimlib.v2.signalling.response.JoinRoomResponse;
import com.netease.nimlib.v2.signalling.result.CallResult;
import com.netease.nimlib.v2.signalling.result.CallSetupResult;
import com.netease.nimlib.v2.signalling.result.JoinResult;

/**
 * The class declares no fields. What it relies on comes from BaseService helpers and the
 * BizDispatcher, ChannelCache and SignallingListeners singletons, so it carries no per-instance
 * state between calls.
 */
public class SignallingServiceImpl extends BaseService implements V2NIMSignallingService {
    @Override
    public void acceptInvite(V2NIMSignallingAcceptInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        // The registration check runs before the parameters are looked at. When it returns false,
        // the params are never inspected and no request is sent. The string passed in is the
        // operation's name.
        if(checkIsRegisterCallback("acceptInvite") == false){
            return;
        }
        // Null is tested first so isValid is never called on a null object. What counts as valid
        // is decided by the params class itself, not here.
        if(params == null || params.isValid() == false) {
            NimLogger.f("V2NIMSignallingService", "acceptInvite params is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        // The handle is created before the send and captured by the anonymous callback below. The
        // callback settles the outcome through this handle once the response arrives.
        ResponseHandle handle = createResponseHandle();
        AcceptInviteRequest request = new AcceptInviteRequest(params);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                // The base BizCallback handling runs first. Its processing therefore completes
                // before callSuccess or callFailure settles the handle.
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Accepting has no payload, so success is settled with null.
                    callSuccess(handle, null);
                }else {
                    // The server's result code is passed through unchanged, together with a fixed
                    // message naming the operation.
                    callFailure(handle, response.getResultCode(), "acceptInvite failed");
                }
            }
        });
    }

    @Override
    public void addSignallingListener(V2NIMSignallingListener listener) {
        // Unlike the request methods, adding a listener has no registration check and no null
        // check in this class. The argument goes straight to the static registry.
        com.netease.nimlib.v2.signalling.listener.SignallingListeners.addListener(listener);
    }

    @Override
    public void call(V2NIMSignallingCallParams params, V2NIMSuccessCallback<V2NIMSignallingCallResult> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("call") == false){
            return;
        }
        // Same null-then-isValid order as acceptInvite. An invalid call is rejected locally and
        // never reaches the dispatcher.
        if(params == null || params.isValid() == false) {
            NimLogger.f("V2NIMSignallingService", "call params is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        CallRequest request = new CallRequest(params);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The downcast sits inside the success branch, so failed responses are never
                    // cast. It relies on the dispatcher producing a CallResponse for a
                    // CallRequest; any other type would throw ClassCastException here.
                    CallResponse callResponse = (CallResponse)response;
                    // Room info, call status and member info are read from the response and
                    // wrapped in a CallResult. That object becomes the success value.
                    CallResult result = new CallResult(callResponse.getRoomInfo(), callResponse.getCallStatus(), callResponse.getMemberInfo());
                    callSuccess(handle, result);
                }else {
                    callFailure(handle, response.getResultCode(), "call failed");
                }
            }
        });
    }

    @Override
    public void callSetup(V2NIMSignallingCallSetupParams params, V2NIMSuccessCallback<V2NIMSignallingCallSetupResult > successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("callSetup") == false){
            return;
        }
        if(params == null || params.isValid() == false) {
            NimLogger.f("V2NIMSignallingService", "callSetup params is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        CallSetupRequest request = new CallSetupRequest(params);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Mirrors call, but with the setup request and response types. A
                    // CallSetupResponse is expected for a CallSetupRequest.
                    CallSetupResponse callResponse = (CallSetupResponse)response;
                    // CallSetupResult receives the same three fields as CallResult: room info,
                    // call status and member info.
                    CallSetupResult result = new CallSetupResult(callResponse.getRoomInfo(), callResponse.getCallStatus(), callResponse.getMemberInfo());
                    callSuccess(handle, result);
                }else {
                    callFailure(handle, response.getResultCode(), "callSetup failed");
                }
            }
        });
    }

    @Override
    public void cancelInvite(V2NIMSignallingCancelInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("cancelInvite") == false){
            return;
        }
        // Cancelling uses the same validation as inviting. Null or invalid params stop here with
        // an invalid-parameter report.
        if(params == null || params.isValid() == false) {
            NimLogger.f("V2NIMSignallingService", "cancelInvite params is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        CancelInviteRequest request = new CancelInviteRequest(params);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // A confirmed cancel carries no data, so null is the success value.
                    callSuccess(handle, null);
                }else {
                    callFailure(handle, response.getResultCode(), "cancelInvite failed");
                }
            }
        });
    }

    @Override
    public void closeRoom(String channelId, boolean notifyTargetTags, String pluginInfo, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("closeRoom") == false){
            return;
        }
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either is
        // rejected. notifyTargetTags and pluginInfo are forwarded without any check.
        if (TextUtils.isEmpty(channelId)) {
            NimLogger.f("V2NIMSignallingService", "closeRoom channelId is empty ");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        CloseRoomRequest request = new  CloseRoomRequest(channelId, notifyTargetTags, pluginInfo);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    // The cached channel is removed only after the server confirms the close, so a
                    // failed close leaves the cache entry in place. This works because channelId
                    // is captured by the callback as an effectively final parameter.
                    ChannelCache.getInstance().removeChannel(channelId);
                    // The success log records the closed channel's id.
                    NimLogger.d("V2NIMSignallingService", "closeRoom success , channel id = " + channelId);

                    callSuccess(handle, null);
                }else {
                    callFailure(handle, response.getResultCode(), "closeRoom failed");
                }
            }
        });
    }

    @Override
    public void createRoom(V2NIMSignallingChannelType channelType, String channelName, String pluginInfo, V2NIMSuccessCallback<V2NIMSignallingChannelInfo> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("createRoom") == false){
            return;
        }
        // channelType is the only required argument. channelName and pluginInfo may be null or
        // empty and go into the request as given.
        if (channelType == null) {
            NimLogger.f("V2NIMSignallingService", "createRoom channelType is null ");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        CreateRoomRequest request = new  CreateRoomRequest(channelType, channelName, pluginInfo);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    // The cast happens only on success and relies on the dispatcher pairing
                    // CreateRoomRequest with a CreateRoomResponse.
                    CreateRoomResponse createRoomResponse = (CreateRoomResponse) response;
                    // The channel info from the response becomes the success value directly. This
                    // method adds nothing to ChannelCache.
                    callSuccess(handle, createRoomResponse.getChannelInfo());
                }else {
                    callFailure(handle, response.getResultCode(), "createRoom failed");
                }
            }
        });
    }

    @Override
    public void getRoomInfoByChannelName(String channelName, V2NIMSuccessCallback<V2NIMSignallingRoomInfo> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("getRoomInfoByChannelName") == false){
            return;
        }
        // The lookup key must be non-null and non-empty. Anything else is rejected before a
        // request is built.
        if(TextUtils.isEmpty(channelName)) {
            NimLogger.f("V2NIMSignallingService", "getRoomInfoByChannelName channelName is empty");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        GetRoomInfoRequest request = new  GetRoomInfoRequest(channelName);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    // The response is cast to GetRoomInfoResponse but held as BaseRoomResponse,
                    // because getRoomInfo is read through the shared base type. joinRoom reads its
                    // room info the same way.
                    BaseRoomResponse roomInfoResponse = (GetRoomInfoResponse) response;
                    callSuccess(handle, roomInfoResponse.getRoomInfo());
                }else {
                    callFailure(handle, response.getResultCode(), "getRoomInfoByChannelName failed");
                }
            }
        });
    }

    @Override
    public void invite(V2NIMSignallingInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("invite") == false){
            return;
        }
        // Invite params must be non-null and pass their own isValid before anything is sent.
        if(params == null || params.isValid() == false) {
            NimLogger.f("V2NIMSignallingService", "invite params is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        InviteRequest request = new InviteRequest(params);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // A confirmed invite returns no data, so null is the success value.
                    callSuccess(handle, null);
                }else {
                    callFailure(handle, response.getResultCode(), "invite failed");
                }
            }
        });
    }

    @Override
    public void joinRoom(V2NIMSignallingJoinParams params, V2NIMSuccessCallback<V2NIMSignallingJoinResult> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("joinRoom") == false){
            return;
        }
        // Join params follow the same null-then-isValid check as the other params-based methods.
        if(params == null || params.isValid() == false) {
            NimLogger.f("V2NIMSignallingService", "joinRoom params is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        JoinRoomRequest request = new  JoinRoomRequest(params);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    // The join response is also read through BaseRoomResponse. That base type
                    // supplies both the room info and the call status used next.
                    BaseRoomResponse joinRoomResponse = (JoinRoomResponse) response;
                    // JoinResult wraps only room info and call status. Unlike call and callSetup,
                    // no member info is read from the response here.
                    JoinResult result = new JoinResult(joinRoomResponse.getRoomInfo(), joinRoomResponse.getCallStatus());
                    callSuccess(handle, result);
                }else {
                    callFailure(handle, response.getResultCode(), "joinRoom failed");
                }
            }
        });

    }

    @Override
    public void leaveRoom(String channelId, boolean notifyTargetTags, String pluginInfo, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("leaveRoom") == false){
            return;
        }
        // As in closeRoom, an empty or null channelId is rejected, and the remaining arguments are
        // forwarded unchecked.
        if (TextUtils.isEmpty(channelId)) {
            NimLogger.f("V2NIMSignallingService", "leaveRoom channelId is empty ");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        LeaveRoomRequest request = new  LeaveRoomRequest(channelId, notifyTargetTags, pluginInfo);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    // The cache entry is dropped only on a successful leave, matching closeRoom.
                    // After a failed leave, the channel stays cached.
                    ChannelCache.getInstance().removeChannel(channelId);
                    // The success log records the id of the channel that was left.
                    NimLogger.d("V2NIMSignallingService", "leaveRoom success , channel id = " + channelId);

                    callSuccess(handle, null);
                }else {
                    callFailure(handle, response.getResultCode(), "leaveRoom failed");
                }
            }
        });
    }

    @Override
    public void rejectInvite(V2NIMSignallingRejectInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("rejectInvite") == false){
            return;
        }
        // Reject params must be non-null and valid. Otherwise an invalid-parameter code is
        // reported and no request is sent.
        if(params == null || params.isValid() == false) {
            NimLogger.f("V2NIMSignallingService", "rejectInvite params is null or invalid");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        RejectInviteRequest request = new  RejectInviteRequest(params);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Rejection carries no payload, so success is settled with null.
                    callSuccess(handle, null);
                }else {
                    callFailure(handle, response.getResultCode(), "rejectInvite failed");
                }
            }
        });
    }

    @Override
    public void removeSignallingListener(V2NIMSignallingListener listener) {
        // Removal also skips the registration and null checks and delegates straight to the static
        // registry. That registry decides what happens for a listener that was never added.
        com.netease.nimlib.v2.signalling.listener.SignallingListeners.removeListener(listener);
    }

    @Override
    public void sendControl(String channelId, String accountId, String command, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
        if(checkIsRegisterCallback("sendControl") == false){
            return;
        }
        // Only channelId is validated. accountId and command go into SendControlRequest as given,
        // even when null or empty.
        if(TextUtils.isEmpty(channelId)) {
            NimLogger.f("V2NIMSignallingService", "sendControl channelId is empty");
            reportFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
            return;
        }

        ResponseHandle handle = createResponseHandle();
        SendControlRequest request = new SendControlRequest(channelId, accountId, command);
        BizDispatcher.getInstance().send(new BizCallback(request) {
            @Override
            public void onResponse(BizResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // A delivered control command has no result data, so the handle is settled
                    // with null.
                    callSuccess(handle, null);
                }else {
                    // On failure, the server code is forwarded with a message naming sendControl,
                    // the same way every other operation reports errors.
                    callFailure(handle, response.getResultCode(), "sendControl failed");
                }
            }
        });
    }
}
