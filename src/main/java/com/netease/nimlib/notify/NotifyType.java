package com.netease.nimlib.notify;

/**
 * The kinds of notification the SDK shows; id is the notification id it shows them with.
 */
public enum NotifyType {
    /**
     * cancel removes whatever notification this app shows with this id and no tag.
     */
    MESSAGE(0x2001);

    private final int id;

    NotifyType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
