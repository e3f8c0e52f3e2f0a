package com.netease.nimlib.sdk.v2.ai.params;

import java.io.Serializable;

/**
 * AI模型配置参数; the message params only carry it.
 */
public class V2NIMAIModelConfigParams implements Serializable {
}
