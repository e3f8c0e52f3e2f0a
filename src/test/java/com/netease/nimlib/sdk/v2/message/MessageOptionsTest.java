/*
 * Tests the builders of three message option classes and one enum lookup. Each builder test first
 * builds with only a conversation id to check the defaults. It then chains every setter and checks
 * that each getter returns the value that was set. The last test checks that typeOfValue maps a
 * known code to its constant and an unknown code to the invalid constant.
 */
package com.netease.nimlib.sdk.v2.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMClearHistoryMode;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.option.V2NIMClearHistoryMessageOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMCloudMessageListOption;
import com.netease.nimlib.sdk.v2.message.option.V2NIMMessageListOption;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class MessageOptionsTest {

    /**
     * A shared, empty anonymous V2NIMMessage that serves only as an identity marker: the tests
     * compare it with assertSame, so any instance works as long as the same one is passed in and
     * read back.
     */
    private static final V2NIMMessage ANCHOR = new V2NIMMessage() {
    };

    @Test
    public void clearHistoryOptionDefaultsAndSetters() {
        // With only a conversation id, roaming deletion is on, online sync is off, there is no
        // server extension, and the clear mode is ALL.
        V2NIMClearHistoryMessageOption option = V2NIMClearHistoryMessageOption.V2NIMClearHistoryMessageOptionBuilder.builder("c1").build();
        assertEquals("c1", option.getConversationId());
        assertTrue(option.isDeleteRoam());
        assertFalse(option.isOnlineSync());
        assertNull(option.getServerExtension());
        assertEquals(V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_ALL, option.getClearMode());

        // Every setter is set to the opposite of its default, so a setter that had no effect would
        // leave the default in place and fail the matching assertion below.
        option = V2NIMClearHistoryMessageOption.V2NIMClearHistoryMessageOptionBuilder.builder("c2")
                .withDeleteRoam(false).withOnlineSync(true).withExtension("ext")
                .withClearMode(V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_LOCAL).build();
        assertFalse(option.isDeleteRoam());
        assertTrue(option.isOnlineSync());
        assertEquals("ext", option.getServerExtension());
        assertEquals(V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_LOCAL, option.getClearMode());
    }

    @Test
    public void cloudListOptionDefaultsAndSetters() {
        // By default the begin and end times are 0, the limit is 50, there is no type filter and
        // no anchor, and the direction is descending.
        V2NIMCloudMessageListOption option = V2NIMCloudMessageListOption.V2NIMCloudMessageListOptionBuilder.builder("c1").build();
        assertEquals(0L, option.getBeginTime());
        assertEquals(0L, option.getEndTime());
        assertEquals(50, option.getLimit());
        assertNull(option.getMessageTypes());
        assertNull(option.getAnchorMessage());
        assertEquals(V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC, option.getDirection());

        List<V2NIMMessageType> types = Collections.singletonList(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT);
        option = V2NIMCloudMessageListOption.V2NIMCloudMessageListOptionBuilder.builder("c1")
                .withBeginTime(10).withEndTime(20).withLimit(5).withMessageTypes(types).withAnchorMessage(ANCHOR)
                .withDirection(V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC).build();
        assertEquals(10L, option.getBeginTime());
        assertEquals(20L, option.getEndTime());
        assertEquals(5, option.getLimit());
        // Uses assertSame rather than assertEquals, so the getter must return the very list
        // instance that was passed to the builder.
        assertSame(types, option.getMessageTypes());
        assertSame(ANCHOR, option.getAnchorMessage());
        assertEquals(V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC, option.getDirection());
    }

    @Test
    public void messageListOptionDefaultsAndSetters() {
        // Limit 50 and descending direction match the cloud option's defaults, and strict mode and
        // local-only are both off.
        V2NIMMessageListOption option = V2NIMMessageListOption.V2NIMMessageListOptionBuilder.builder("c1").build();
        assertEquals(50, option.getLimit());
        assertEquals(V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC, option.getDirection());
        assertFalse(option.isStrictMode());
        assertFalse(option.isOnlyQueryLocal());

        // Begin and end times 3 and 4 are checked only here, after being set, and not against any
        // default.
        option = V2NIMMessageListOption.V2NIMMessageListOptionBuilder.builder("c1")
                .withStrictMode(true).withOnlyQueryLocal(true).withLimit(7).withBeginTime(3).withEndTime(4)
                .withAnchorMessage(ANCHOR).withDirection(V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC).build();
        assertTrue(option.isStrictMode());
        assertTrue(option.isOnlyQueryLocal());
        assertEquals(7, option.getLimit());
        assertEquals(3L, option.getBeginTime());
        assertEquals(4L, option.getEndTime());
        assertSame(ANCHOR, option.getAnchorMessage());
        assertEquals(V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_ASC, option.getDirection());
    }

    @Test
    public void typeOfValueMapsUnknownToInvalid() {
        // Code 1 resolves to the image type, while 12345 matches no type and must come back as
        // INVALID rather than null or an exception.
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_IMAGE, V2NIMMessageType.typeOfValue(1));
        assertEquals(V2NIMMessageType.V2NIM_MESSAGE_TYPE_INVALID, V2NIMMessageType.typeOfValue(12345));
    }
}
