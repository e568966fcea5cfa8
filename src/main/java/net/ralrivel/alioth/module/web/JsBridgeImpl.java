/*
 * Registers named handlers on the activity's bridge WebView and remembers the data and callback of
 * the most recent call. Three handlers only request permissions, each with its own request code,
 * so the real work happens later, where the saved data and callback are read through the getters.
 * stopRecording stops the shared recorder and uploads the audio file, and uploadPpt opens a file
 * picker.
 */
package net.ralrivel.alioth.module.web;

import android.Manifest;
import android.content.Intent;

import com.chs.filepicker.filepicker.FilePickerActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import net.ralrivel.alioth.entity.UploadEntity;
import net.ralrivel.lib.network.http.UploadFileUtil;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面的JsBridge处理
 */
public class JsBridgeImpl implements IJsBridge {
    private WebActivity mActivity;
    private RecordingUtils mRecordingUtils;
    private CallBackFunction mCallBackFunction;
    private String mParams;

    public JsBridgeImpl(WebActivity activity) {
        mActivity = activity;
        mRecordingUtils = new RecordingUtils(activity);
        // Handlers are registered in the constructor, so getWebView must already return the
        // WebView here.
        ZpWebView webView = activity.getWebView();
        // Distinct request codes (4104, 4105, 4116) let the permission result be matched to the
        // page action that asked for it.
        webView.registerHandler("startRecording", new PermissionHandler(4104, Manifest.permission.RECORD_AUDIO));
        webView.registerHandler("uploadVideo", new PermissionHandler(4105, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        webView.registerHandler("saveImage", new PermissionHandler(4116, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        //停止录音并上传
        webView.registerHandler("stopRecording", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Saved before parsing, so the callback is kept even if the upload setup throws.
                keep(data, function);
                try {
                    UploadEntity uploadEntity = GsonUtils.fromJson(data, UploadEntity.class);
                    Map<String, String> params = new HashMap<String, String>();
                    // A JSON body without a params object throws NullPointerException here, and
                    // the catch replies success 2.
                    params.put("tenantCode", uploadEntity.getParams().getTenantCode());
                    params.put("fileType", "m4a");
                    // recordingStop stops the recorder started by startRecording and returns its
                    // file; if no recording was started it throws, which also lands in the catch.
                    // Upload progress goes to the activity's uploadhandler.
                    UploadFileUtil.getInstance().AsyncUpload(mActivity, "file", mRecordingUtils.recordingStop(), params, uploadEntity.getUrl(),
                            mActivity.uploadhandler, 1, UploadEntity.class, null, "multipart/form-data", false);
                } catch (Exception e) {
                    // Any failure in parsing, stopping or starting the upload reaches the page as
                    // success 2.
                    function.onCallBack("{\"success\": 2}");
                    e.printStackTrace();
                }
            }
        });
        //选择ppt
        webView.registerHandler("uploadPpt", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                keep(data, function);
                // Request code 4115 identifies the picked file when the activity result comes
                // back.
                mActivity.startActivityForResult(new Intent(mActivity, FilePickerActivity.class), 4115);
            }
        });
    }

    /**
     * Each call overwrites the previous pair, so only the latest bridge call can be answered and
     * an earlier callback is dropped.
     */
    private void keep(String data, CallBackFunction function) {
        mParams = data;
        mCallBackFunction = function;
    }

    //先申请权限，结果在WebActivity.onActivityResult
    private class PermissionHandler implements BridgeHandler {
        private int requestCode;
        private String[] permissions;

        PermissionHandler(int requestCode, String... permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        @Override
        public void handler(String data, CallBackFunction function) {
            keep(data, function);
            // The result comes back to mActivity under this handler's requestCode.
            PermissionsActivity.startActivityForResult(mActivity, requestCode, null, permissions);
        }
    }

    @Override
    public RecordingUtils getRecordingUtils() {
        return mRecordingUtils;
    }

    @Override
    public CallBackFunction getCallBackFunction() {
        return mCallBackFunction;
    }

    @Override
    public String getParams() {
        return mParams;
    }
}
