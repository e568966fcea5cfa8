/* 代替 JsBridge（X5版）：给页面的应答 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
