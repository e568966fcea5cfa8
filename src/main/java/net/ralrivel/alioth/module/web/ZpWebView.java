/*
 * Bridge-enabled WebView type with the two constructors needed to create it in code or inflate it
 * from an XML layout.
 */
package net.ralrivel.alioth.module.web;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 页面WebView
 */
public class ZpWebView extends BridgeWebView {
    public ZpWebView(Context context) {
        super(context);
    }

    public ZpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
