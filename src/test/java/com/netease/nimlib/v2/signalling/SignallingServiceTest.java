/*
 * Drives the signalling service through SdkContext against `server`. setUp logs in as "me" with a
 * sender that counts each request and forwards it to `server`, and registers a listener that
 * records every event in `events`. Calls made through the service act as "me" and report back
 * through Answer callbacks. The `as` helper sends a raw request as another account, mostly "bob",
 * straight to `server` without going through the counter. Tests check result codes, the newest
 * recorded event and ChannelCache, and the last test checks that invalid input fails locally with
 * nothing counted as sent.
 */
package com.netease.nimlib.v2.signalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingListener;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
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
import com.netease.nimlib.stub.StandInServer;
import com.netease.nimlib.v2.signalling.cache.ChannelCache;
import com.netease.nimlib.v2.signalling.request.AcceptInviteRequest;
import com.netease.nimlib.v2.signalling.request.CallRequest;
import com.netease.nimlib.v2.signalling.request.CancelInviteRequest;
import com.netease.nimlib.v2.signalling.request.InviteRequest;
import com.netease.nimlib.v2.signalling.request.JoinRoomRequest;
import com.netease.nimlib.v2.signalling.request.RejectInviteRequest;
import com.netease.nimlib.v2.signalling.request.SendControlRequest;
import com.netease.nimlib.v2.signalling.service.SignallingServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO;

@RunWith(RobolectricTestRunner.class)
public class SignallingServiceTest {

    /**
     * Serves as both the success and the failure callback and records whichever one fires. get and
     * code are called right after the service call returns, so an answer that arrived later would
     * read as missing.
     */
    static class Answer<T> implements V2NIMSuccessCallback<T>, V2NIMFailureCallback {
        T value;
        boolean success;
        V2NIMError error;

        @Override
        public void onSuccess(T result) {
            value = result;
            success = true;
        }

        @Override
        public void onFailure(V2NIMError error) {
            this.error = error;
        }

        T get() {
            // The assertion message shows the failure code, or "no answer" if neither callback
            // fired, which tells a failed call apart from an unanswered one.
            assertTrue(error == null ? "no answer" : "failed " + error.getCode(), success);
            return value;
        }

        int code() {
            // Expects a failure. If no callback fired, error is still null and reading its code
            // throws.
            assertFalse(success);
            return error.getCode();
        }
    }

    private final StandInServer server = new StandInServer();
    private final List<V2NIMSignallingEvent> events = new ArrayList<>();
    /**
     * Appends every event delivered to "me" in arrival order, so lastEvent reads the newest one.
     */
    private final V2NIMSignallingListener listener = events::add;
    /**
     * Counts only requests that pass through the login sender, that is, through the service;
     * requests made with `as` go to `server` directly and are not counted.
     */
    private int sent;
    private V2NIMSignallingService service;

    @Before
    public void setUp() {
        SdkContext.init(RuntimeEnvironment.getApplication(), "key", null);
        // The SDK uses this sender for each outgoing request as "me". It increments `sent` before
        // forwarding, which lets invalidInputSendsNothing prove that no request left.
        SdkContext.login("me", (account, request) -> {
            sent++;
            return server.send(account, request);
        });
        service = SdkContext.getService(V2NIMSignallingService.class);
        // Registered before any test step, so events caused by the first server calls are already
        // captured.
        service.addSignallingListener(listener);
    }

    /**
     * Creates an audio room through the service, fails the test unless the call succeeds, and
     * returns the channel info.
     */
    private V2NIMSignallingChannelInfo createRoom(String name) {
        Answer<V2NIMSignallingChannelInfo> answer = new Answer<>();
        service.createRoom(V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO, name, null, answer, answer);
        return answer.get();
    }

    /**
     * Sends a request as the given account straight to `server` and returns only its result code;
     * any event this causes for "me" still reaches the listener.
     */
    private int as(String account, BizRequest request) {
        return server.send(account, request).getResultCode();
    }

    /**
     * Reads only the newest event and fails if its type differs, so it must be called right after
     * the step that should produce that event.
     */
    private V2NIMSignallingEvent lastEvent(V2NIMSignallingEventType type) {
        V2NIMSignallingEvent event = events.get(events.size() - 1);
        assertEquals(type, event.getEventType());
        return event;
    }

    @Test
    public void rooms() {
        V2NIMSignallingChannelInfo channel = createRoom("room1");
        assertEquals("room1", channel.getChannelName());
        assertEquals("me", channel.getCreatorAccountId());
        Answer<V2NIMSignallingChannelInfo> taken = new Answer<>();
        service.createRoom(V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO, "room1", null, taken, taken);
        // A second create with an existing name must fail with 409.
        assertEquals(409, taken.code());

        Answer<V2NIMSignallingJoinResult> join = new Answer<>();
        service.joinRoom(new V2NIMSignallingJoinParams(channel.getChannelId()), join, join);
        // get() only reads stored fields, so calling it twice on the same Answer does not repeat
        // the join.
        assertEquals("me", join.get().getRoomInfo().getMembers().get(0).getAccountId());
        assertEquals(0, join.get().getCallStatus());
        // A successful join puts the channel in ChannelCache.
        assertNotNull(ChannelCache.getInstance().getChannel(channel.getChannelId()));
        Answer<V2NIMSignallingJoinResult> again = new Answer<>();
        service.joinRoom(new V2NIMSignallingJoinParams(channel.getChannelId()), again, again);
        // Joining a room that "me" is already in fails with 409.
        assertEquals(409, again.code());

        assertEquals(200, as("bob", new JoinRoomRequest(new V2NIMSignallingJoinParams(channel.getChannelId()))));
        // Bob's join, sent straight to the server, reaches "me" as a JOIN event whose operator is
        // bob.
        assertEquals("bob", lastEvent(V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_JOIN).getOperatorAccountId());
        Answer<V2NIMSignallingRoomInfo> info = new Answer<>();
        service.getRoomInfoByChannelName("room1", info, info);
        // The room now has two members, "me" and bob.
        assertEquals(2, info.get().getMembers().size());
        assertEquals(channel.getChannelId(), info.get().getChannelInfo().getChannelId());
        Answer<V2NIMSignallingRoomInfo> unknown = new Answer<>();
        service.getRoomInfoByChannelName("nope", unknown, unknown);
        assertEquals(404, unknown.code());

        Answer<Void> leave = new Answer<>();
        // After "me" leaves, the channel is gone from the cache even though bob is still a member,
        // and closeRoom still succeeds afterwards.
        service.leaveRoom(channel.getChannelId(), false, null, leave, leave);
        leave.get();
        assertNull(ChannelCache.getInstance().getChannel(channel.getChannelId()));
        Answer<Void> close = new Answer<>();
        service.closeRoom(channel.getChannelId(), false, null, close, close);
        close.get();
        // Once the room is closed, its channel id is unknown: bob's join and a second close both
        // return 404.
        assertEquals(404, as("bob", new JoinRoomRequest(new V2NIMSignallingJoinParams(channel.getChannelId()))));
        Answer<Void> closed = new Answer<>();
        service.closeRoom(channel.getChannelId(), false, null, closed, closed);
        assertEquals(404, closed.code());
    }

    @Test
    public void invitations() {
        String channelId = createRoom("room2").getChannelId();
        // I invite bob: he turns it down, then takes the next one; each answer reaches my listener
        Answer<Void> invite = new Answer<>();
        // The same `invite` Answer is reused for r2 and r3 below without being checked again; only
        // this first invite is asserted.
        service.invite(new V2NIMSignallingInviteParams(channelId, "bob", "r1"), invite, invite);
        invite.get();
        assertEquals(200, as("bob", new RejectInviteRequest(new V2NIMSignallingRejectInviteParams(channelId, "me", "r1"))));
        assertEquals("bob", lastEvent(V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT_INVITE).getOperatorAccountId());
        service.invite(new V2NIMSignallingInviteParams(channelId, "bob", "r2"), invite, invite);
        assertEquals(200, as("bob", new AcceptInviteRequest(new V2NIMSignallingAcceptInviteParams(channelId, "me", "r2"))));
        assertEquals("r2", lastEvent(V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT_INVITE).getRequestId());
        Answer<Void> cancel = new Answer<>();
        service.invite(new V2NIMSignallingInviteParams(channelId, "bob", "r3"), invite, invite);
        // Cancels r3 before bob answers it.
        service.cancelInvite(new V2NIMSignallingCancelInviteParams(channelId, "bob", "r3"), cancel, cancel);
        cancel.get();
        // the invitation is gone, so bob can no longer take it
        assertEquals(404, as("bob", new AcceptInviteRequest(new V2NIMSignallingAcceptInviteParams(channelId, "me", "r3"))));

        // bob invites me: I turn it down, then take the next one; his cancel reaches me too
        assertEquals(200, as("bob", new InviteRequest(new V2NIMSignallingInviteParams(channelId, "me", "r4"))));
        assertEquals("bob", lastEvent(V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE).getOperatorAccountId());
        Answer<Void> reject = new Answer<>();
        service.rejectInvite(new V2NIMSignallingRejectInviteParams(channelId, "bob", "r4"), reject, reject);
        reject.get();
        Answer<Void> rejectAgain = new Answer<>();
        // Rejecting r4 a second time fails with 404 because the first reject already used it up.
        service.rejectInvite(new V2NIMSignallingRejectInviteParams(channelId, "bob", "r4"), rejectAgain, rejectAgain);
        assertEquals(404, rejectAgain.code());
        assertEquals(200, as("bob", new InviteRequest(new V2NIMSignallingInviteParams(channelId, "me", "r5"))));
        Answer<Void> accept = new Answer<>();
        service.acceptInvite(new V2NIMSignallingAcceptInviteParams(channelId, "bob", "r5"), accept, accept);
        accept.get();
        assertEquals(200, as("bob", new InviteRequest(new V2NIMSignallingInviteParams(channelId, "me", "r6"))));
        // Bob cancelling his invitation to "me" arrives as a CANCEL_INVITE event carrying request
        // id r6.
        assertEquals(200, as("bob", new CancelInviteRequest(new V2NIMSignallingCancelInviteParams(channelId, "me", "r6"))));
        assertEquals("r6", lastEvent(V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE).getRequestId());
    }

    @Test
    public void calls() {
        Answer<V2NIMSignallingCallResult> call = new Answer<>();
        service.call(new V2NIMSignallingCallParams("bob", "c1", V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO), call, call);
        // The caller side reports call status 1, and the channel the call creates is cached.
        assertEquals(1, call.get().getCallStatus());
        assertEquals("me", call.get().getMemberInfo().getAccountId());
        String channelId = call.get().getRoomInfo().getChannelInfo().getChannelId();
        assertNotNull(ChannelCache.getInstance().getChannel(channelId));

        // bob calls me; I answer
        assertEquals(200, as("bob", new CallRequest(new V2NIMSignallingCallParams("me", "c2", V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO))));
        // Bob's call reaches "me" as an INVITE event, and that event's channel id is what
        // callSetup needs.
        String bobsChannel = lastEvent(V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE).getChannelInfo().getChannelId();
        Answer<V2NIMSignallingCallSetupResult> setup = new Answer<>();
        service.callSetup(new V2NIMSignallingCallSetupParams(bobsChannel, "bob", "c2"), setup, setup);
        // After setup the call status is 2, the room has two members, and "me" gets uid 2.
        assertEquals(2, setup.get().getCallStatus());
        assertEquals(2, setup.get().getRoomInfo().getMembers().size());
        assertEquals("me", setup.get().getMemberInfo().getAccountId());
        assertEquals(2, setup.get().getMemberInfo().getUid());
        assertNotNull(ChannelCache.getInstance().getChannel(bobsChannel));
        Answer<V2NIMSignallingCallSetupResult> wrong = new Answer<>();
        service.callSetup(new V2NIMSignallingCallSetupParams(bobsChannel, "bob", "c2"), wrong, wrong);
        // A second setup for the same call fails with 404.
        assertEquals(404, wrong.code());
    }

    @Test
    public void controlAndListeners() {
        String channelId = createRoom("room3").getChannelId();
        assertEquals(200, as("bob", new JoinRoomRequest(new V2NIMSignallingJoinParams(channelId))));
        Answer<Void> control = new Answer<>();
        // "me" sends "mute" to bob; only success is checked, because the resulting event goes to
        // bob.
        service.sendControl(channelId, "bob", "mute", control, control);
        control.get();
        assertEquals(200, as("bob", new SendControlRequest(channelId, "me", "unmute")));
        // The control text arrives as the event's server extension.
        assertEquals("unmute", lastEvent(V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CONTROL).getServerExtension());
        // events for another account don't reach this one's listeners
        int seen = events.size();
        // A control sent as "me" to bob produces no event for this listener, so the count stays
        // the same.
        assertEquals(200, as("me", new SendControlRequest(channelId, "bob", "x")));
        assertEquals(seen, events.size());

        // After the listener is removed, even an event addressed to "me" is not recorded.
        service.removeSignallingListener(listener);
        assertEquals(200, as("bob", new SendControlRequest(channelId, "me", "again")));
        assertEquals(seen, events.size());
    }

    @Test
    public void invalidInputSendsNothing() {
        List<Answer<?>> answers = new ArrayList<>();
        // Twelve Answers, one for each service method below, each given input that is null, empty,
        // or missing a required field.
        for (int i = 0; i < 12; i++) {
            answers.add(new Answer<>());
        }
        // A raw Answer type lets one variable be passed to methods that expect different result
        // types.
        Answer a = answers.get(0);
        service.acceptInvite(null, a, a);
        a = answers.get(1);
        service.call(new V2NIMSignallingCallParams("bob", "r", null), a, a);
        a = answers.get(2);
        service.callSetup(new V2NIMSignallingCallSetupParams("c", "", "r"), a, a);
        a = answers.get(3);
        service.cancelInvite(new V2NIMSignallingCancelInviteParams("c", "bob", null), a, a);
        a = answers.get(4);
        service.closeRoom("", false, null, a, a);
        a = answers.get(5);
        service.createRoom(null, "n", null, a, a);
        a = answers.get(6);
        service.getRoomInfoByChannelName(null, a, a);
        a = answers.get(7);
        service.invite(null, a, a);
        a = answers.get(8);
        service.joinRoom(new V2NIMSignallingJoinParams(""), a, a);
        a = answers.get(9);
        service.leaveRoom(null, false, null, a, a);
        a = answers.get(10);
        service.rejectInvite(null, a, a);
        a = answers.get(11);
        service.sendControl("", "bob", "x", a, a);
        for (Answer<?> answer : answers) {
            // Every call must fail with the invalid-parameter code.
            assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, answer.code());
        }
        // No request reached the sender, so each call failed before sending.
        assertEquals(0, sent);

        // not through the SDK's service, or without callbacks: no answer and nothing sent
        Answer<V2NIMSignallingChannelInfo> direct = new Answer<>();
        // A SignallingServiceImpl created directly, not obtained from SdkContext, gives no answer
        // and sends nothing.
        new SignallingServiceImpl().createRoom(V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO, "room4", null, direct, direct);
        // Through the SDK's service but with a null failure callback: the success callback does
        // not fire either, and nothing is sent.
        service.createRoom(V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO, "room4", null, direct::onSuccess, null);
        assertFalse(direct.success);
        assertNull(direct.error);
        assertEquals(0, sent);
    }
}
