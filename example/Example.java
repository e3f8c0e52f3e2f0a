/*
 * Starts the SDK on Robolectric's application, logs in as alice through a ServerLink, then drives
 * the signalling service with V2 callbacks and the QChat message service with futures, printing
 * every outcome. Services come from SdkContext.getService, whose proxy wraps each call in a
 * ResponseHandle. The handle answers the success and failure callbacks found among the call's
 * arguments. For a method returning a future, the proxy returns the handle, whose setCallback
 * delivers at once if the answer has already come.
 */
import com.netease.nimlib.SdkContext;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.qchat.QChatMessageService;
import com.netease.nimlib.sdk.qchat.param.QChatGetMessageHistoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatSendMessageParam;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.avsignalling.V2NIMSignallingService;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.stub.StandInServer;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: an app starts the SDK, logs in (here to the stand-in server) and uses its
 * services. Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * One labelled failure printer per signalling call, so the printed code and description show
     * which call failed.
     */
    private static V2NIMFailureCallback failed(String call) {
        return error -> System.out.println(call + " failed: " + error.getCode() + " " + error.getDesc());
    }

    @Test
    public void run() {
        // A null options would be replaced by defaults; init also keeps the application context
        // that DownloadManager checks before it reports itself available.
        SdkContext.init(RuntimeEnvironment.getApplication(), "example-app-key", new SDKOptions());
        // Login comes before any service call: it sets the account and link that BizDispatcher
        // sends with, and clears server info cached for an earlier account.
        SdkContext.login("alice", new StandInServer());

        V2NIMSignallingService signalling = SdkContext.getService(V2NIMSignallingService.class);
        // The later room calls sit in this success callback because they need the channel id it
        // hands over.
        signalling.createRoom(V2NIMSignallingChannelType.V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO, "example-room", null, channel -> {
            System.out.println("created " + channel.getChannelName() + " as " + channel.getChannelId());
            signalling.joinRoom(new V2NIMSignallingJoinParams(channel.getChannelId()), joined -> {
                V2NIMSignallingMember me = joined.getRoomInfo().getMembers().get(0);
                System.out.println("joined as " + me.getAccountId() + " with uid " + me.getUid());
            }, failed("joinRoom"));
            signalling.getRoomInfoByChannelName("example-room", room ->
                    System.out.println("example-room has " + room.getMembers().size() + " member(s)"), failed("getRoomInfoByChannelName"));
            signalling.leaveRoom(channel.getChannelId(), false, null, done ->
                    System.out.println("left " + channel.getChannelId()), failed("leaveRoom"));
        }, failed("createRoom"));
        signalling.getRoomInfoByChannelName("no-such-room", room -> System.out.println("found?"), failed("getRoomInfoByChannelName(no-such-room)"));

        QChatMessageService qchat = SdkContext.getService(QChatMessageService.class);
        // The future takes its callback after the call is made; a ResponseHandle future delivers
        // right then if its answer has already come.
        qchat.sendMessage(new QChatSendMessageParam(1, 1, "hello QChat")).setCallback(printed("sendMessage",
                sent -> "sent \"" + sent.getSentMessage().getContent() + "\" as message " + sent.getSentMessage().getMsgIdServer()));
        qchat.getMessageHistory(new QChatGetMessageHistoryParam(1, 1, 0, 0, 10, false, false)).setCallback(printed("getMessageHistory",
                history -> "channel 1 has " + history.getMessages().size() + " message(s), the newest \"" + history.getMessages().get(0).getContent() + "\""));
    }

    /**
     * Adapts a describe function to a RequestCallback: success prints its text, and a failure code
     * or exception prints the call's name with it.
     */
    private static <T> RequestCallback<T> printed(String call, Function<T, String> describe) {
        return new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                System.out.println(describe.apply(result));
            }

            @Override
            public void onFailed(int code) {
                System.out.println(call + " failed: " + code);
            }

            @Override
            public void onException(Throwable exception) {
                System.out.println(call + " failed: " + exception);
            }
        };
    }
}
