/*
 * Checks the validation of V2NIMMessageAIConfigParams. A fully filled builder yields valid params.
 * Breaking one field at a time must make isValid false and put a rule-specific text in
 * getInvalidMsg.
 */
package com.netease.nimlib.sdk.v2.message.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallMessage;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelConfigParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class V2NIMMessageAIConfigParamsTest {

    /**
     * Builds params that pass every rule, so a test can override one field and any failure comes
     * from that field alone. It returns the builder rather than the built object so callers can
     * change fields before calling build.
     */
    private static V2NIMMessageAIConfigParams.Builder full() {
        return new V2NIMMessageAIConfigParams.Builder()
                .accountId("ai1")
                .content(new V2NIMAIModelCallContent("hello"))
                .messages(Arrays.asList(new V2NIMAIModelCallMessage("user", "hi"), new V2NIMAIModelCallMessage("assistant", "yes")))
                .promptVariables("{\"name\":\"x\"}")
                .modelConfigParams(new V2NIMAIModelConfigParams())
                .aiStream(true);
    }

    /**
     * Checks both the message text and the validity flag, so the test fails if either one
     * disagrees with the rule that was broken.
     */
    private static void assertInvalid(String expected, V2NIMMessageAIConfigParams params) {
        assertEquals(expected, params.getInvalidMsg());
        assertFalse(params.isValid());
    }

    @Test
    public void fullParamsAreValid() {
        V2NIMMessageAIConfigParams params = full().build();
        assertNull(params.getInvalidMsg());
        assertTrue(params.isValid());
        assertTrue(params.isAIStream());
        assertEquals("ai1", params.getAccountId());
        // array text is JSON too, and an absent prompt is allowed
        assertTrue(full().promptVariables("[1,2]").build().isValid());
        // Null prompt variables, content and messages are all accepted, so those rules apply only
        // to values that are present.
        assertTrue(full().promptVariables(null).content(null).messages(null).build().isValid());
    }

    @Test
    public void eachRuleGivesItsOwnMessage() {
        assertInvalid("accountId is empty", full().accountId("").build());
        assertInvalid("content is invalid", full().content(new V2NIMAIModelCallContent("")).build());
        // The first message is valid and only the second has a null role, so the check must cover
        // every entry, not just the first.
        assertInvalid("message.role is empty", full().messages(Arrays.asList(new V2NIMAIModelCallMessage("user", "hi"), new V2NIMAIModelCallMessage(null, "x"))).build());
        assertInvalid("message.msg is empty", full().messages(Arrays.asList(new V2NIMAIModelCallMessage("user", ""))).build());
        assertInvalid("promptVariables is not json", full().promptVariables("not json").build());
        // An empty string is not treated like null: it counts as present and fails the JSON check,
        // whereas null passes above.
        assertInvalid("promptVariables is not json", full().promptVariables("").build());
    }
}
