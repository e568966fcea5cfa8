/*
 * Exposes the recorder plus the data and callback of the last bridge call, so result handlers can
 * answer the page.
 */
package net.ralrivel.alioth.module.web;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * JsBridge处理：保留最近一次的参数和回调
 */
public interface IJsBridge {
    RecordingUtils getRecordingUtils();

    CallBackFunction getCallBackFunction();

    String getParams();
}
