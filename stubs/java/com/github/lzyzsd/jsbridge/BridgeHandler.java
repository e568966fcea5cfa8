/* 代替 JsBridge（X5版）：页面消息的处理者 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
