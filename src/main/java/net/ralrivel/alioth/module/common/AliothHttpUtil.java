/*
 * Posts form parameters to the gateway URL from string resources through one shared
 * AsyncHttpClient and reports back through a CommonServiceCallback. The caller's map plus a
 * version field form the body. On success the response text is parsed as JSON into resultClass and
 * handed back with the status, raw text and original params; on failure only the status and text
 * are passed.
 */
package net.ralrivel.alioth.module.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import net.ralrivel.aedu.utils.AeduStringUtil;
import net.ralrivel.alioth.R;
import net.ralrivel.alioth.global.AliothApplication;
import net.ralrivel.lib.network.http.CommonServiceCallback;
import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.utils.GsonUtils;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 网关请求
 */
public class AliothHttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void sendAsyncPostRequest(final String service, String version, final Map<String, String> params,
                                            final CommonServiceCallback callback, final Class<?> resultClass) {
        RequestParams requestParams = new RequestParams(params);
        // version is added after the caller's entries from the map.
        requestParams.put("version", version);
        // Reads the resource through AliothApplication.getInstance, so the application must
        // already have been created.
        String url = AliothApplication.getInstance().getString(R.string.gateway_url);
        client.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String text) {
                // Null or blank text gives a null obj without any parse attempt; otherwise the
                // JSON is read into resultClass.
                Object obj = AeduStringUtil.isEmpty(text) ? null : GsonUtils.fromJson(text, resultClass);
                callback.onSuccess(service, params, new HttpMessage(statusCode, text), obj);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String text, Throwable error) {
                // No parsed object on failure; the service name and status code tell the callback
                // which request failed.
                callback.onFailure(service, new HttpMessage(statusCode, text));
            }
        });
    }
}
