/*
 * 代替 JsBridge（X5版）。页面 → 原生：页面跳转到 yy:// + URL编码的JSON {handlerName, data, callbackId}
 * 或应答 {responseId, responseData}；原生 → 页面：WebViewJavascriptBridge._handleMessageFromNative('<json>')。
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";
    private Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId);
                callbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Sent straight away through loadUrl even before a page has loaded, whereas JsBridge holds
        // messages in a startup queue until the first page finishes.
        send(message);
    }

    private void send(JSONObject message) {
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "')");
    }

    boolean handleMessage(String url) {
        try {
            JSONObject message = new JSONObject(URLDecoder.decode(url.substring(SCHEME.length()), "UTF-8"));
            if (message.has("responseId")) {
                CallBackFunction callBack = callbacks.remove(message.getString("responseId"));
                if (callBack != null) {
                    callBack.onCallBack(message.optString("responseData"));
                }
                return true;
            }
            final String callbackId = message.optString("callbackId");
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            if (handler != null) {
                handler.handler(message.optString("data"), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            response.put("responseData", data);
                        } catch (JSONException e) {
                            throw new IllegalArgumentException(e);
                        }
                        send(response);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
