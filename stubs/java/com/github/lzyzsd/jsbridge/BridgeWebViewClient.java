/* 代替 JsBridge（X5版）：把页面的 yy:// 消息交给 BridgeWebView */
package com.github.lzyzsd.jsbridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Unlike JsBridge's client, no onPageFinished step injects the bridge script here, so the
        // page must define WebViewJavascriptBridge itself.
        if (url.startsWith(BridgeWebView.SCHEME)) {
            return webView.handleMessage(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
