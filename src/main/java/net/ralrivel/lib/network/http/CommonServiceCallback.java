/*
 * Callback for gateway requests; success receives the request params and the parsed object,
 * failure only the status and text.
 */
package net.ralrivel.lib.network.http;

import java.util.Map;

/**
 * 服务请求回调
 */
public interface CommonServiceCallback {
    void onSuccess(String service, Map<String, String> params, HttpMessage msg, Object obj);

    void onFailure(String service, HttpMessage msg);
}
