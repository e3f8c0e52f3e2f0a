package com.netease.nimlib.v2.signalling.request;

public class SendControlRequest extends ChannelRequest {

    private final String accountId;
    private final String command;

    // an empty accountId sends the command to every other member of the channel
    public SendControlRequest(String channelId, String accountId, String command) {
        super(channelId);
        this.accountId = accountId;
        // Stored as given; neither the length nor the format of the command is checked.
        this.command = command;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCommand() {
        return command;
    }
}
