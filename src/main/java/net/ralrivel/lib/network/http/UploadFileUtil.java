/*
 * Posts one file plus string form fields as a multipart request through one shared
 * AsyncHttpClient, and reports back to the caller only through an Android Handler. When
 * sendProgress is set, progress arrives as message 0x999 carrying the longs currentSize and
 * totalSize. The finished call arrives as message what, holding the body parsed from UTF-8 JSON
 * into resultClass, or null on failure or parse error. The returned RequestHandle lets the caller
 * cancel the upload.
 */
package net.ralrivel.lib.network.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import net.ralrivel.lib.utils.GsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 文件上传：进度发0x999，结果发what
 */
public class UploadFileUtil {
    /**
     * Built eagerly, so every caller shares the one client below.
     */
    private static UploadFileUtil instance = new UploadFileUtil();
    /**
     * A single client serves all uploads, so its settings apply to each request.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    public static UploadFileUtil getInstance() {
        return instance;
    }

    /**
     * The put of the file can throw FileNotFoundException before any request is sent. handler must
     * not be null, because the success and failure callbacks always post to it.
     */
    public RequestHandle AsyncUpload(Context context, String fileKey, File file, Map<String, String> params, String url,
                                     final Handler handler, final int what, final Class<?> resultClass,
                                     Header[] headers, String contentType, final boolean sendProgress) throws FileNotFoundException {
        // params become plain text parts, and the file part is added to them under fileKey.
        RequestParams requestParams = new RequestParams(params);
        requestParams.put(fileKey, file);
        return client.post(context, url, headers, requestParams, contentType, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // When sendProgress is false the handler sees only the final what message. For
                // example, 512 of 2048 bytes sent gives currentSize 512 and totalSize 2048.
                if (sendProgress) {
                    Message msg = handler.obtainMessage(0x999);
                    Bundle bundle = new Bundle();
                    bundle.putLong("currentSize", bytesWritten);
                    bundle.putLong("totalSize", totalSize);
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                Object obj = null;
                try {
                    // If the body is not JSON for resultClass, the error is printed and obj stays
                    // null, so the handler cannot tell it from a failed request.
                    obj = GsonUtils.fromJson(new String(body, "UTF-8"), resultClass);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.obtainMessage(what, obj).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // Status, body and error are dropped, and the handler gets what with a null obj.
                handler.obtainMessage(what, null).sendToTarget();
            }
        });
    }
}
