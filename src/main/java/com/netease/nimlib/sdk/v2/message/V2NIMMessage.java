package com.netease.nimlib.sdk.v2.message;

import java.io.Serializable;

/**
 * A V2 message, as the options hold it (for example as a paging anchor).
 */
public interface V2NIMMessage extends Serializable {
}
