/*
 * Object exposed to page script whose methods start native actions on the WebActivity. Scan,
 * live-room entry and location first request permissions with distinct request codes and keep what
 * the result handling needs later: the scan callback name, the location callback name or the
 * parsed room info, read through the getters. Sharing, photo selection and reload go straight to
 * the activity, setUserInfo stores the user in UserManager, and destory clears the stored values.
 */
package net.ralrivel.alioth.module.web;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.webkit.JavascriptInterface;

import net.ralrivel.alioth.entity.UserEntity;
import net.ralrivel.alioth.entity.V2LiveInfo;
import net.ralrivel.alioth.global.UserManager;
import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.lib.utils.GsonUtils;

/**
 * 页面的JSInterface
 */
public class WebCallHandler extends JsInterface {
    private WebActivity mActivity;
    private V2LiveInfo mV2LiveInfo;
    private String mScanCallback;
    private String mLocationCallback;

    public WebCallHandler(WebActivity activity) {
        mActivity = activity;
    }

    //扫码，结果交给pushScanResult
    @JavascriptInterface
    public void scan() {
        // Code 4096 marks a scan without a page callback; scanWithCallback uses 4097.
        PermissionsActivity.startActivityForResult(mActivity, 4096, null, Manifest.permission.CAMERA);
    }

    //扫码，结果交给页面指定的回调
    @JavascriptInterface
    public void scanWithCallback(String callback) {
        mScanCallback = callback;
        PermissionsActivity.startActivityForResult(mActivity, 4097, null, Manifest.permission.CAMERA);
    }

    //定位
    @JavascriptInterface
    public void getLocation(String callback) {
        mLocationCallback = callback;
        // Uses the platform permission request rather than PermissionsActivity, so the result
        // arrives in onRequestPermissionsResult with code 4100.
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 4100);
    }

    //进入直播房间
    @JavascriptInterface
    public void enterLiveRoom(String liveInfo) {
        // Parsed before permission is asked, so getV2LiveInfo already holds the room when the
        // result with code 4103 arrives.
        mV2LiveInfo = GsonUtils.fromJson(liveInfo, V2LiveInfo.class);
        PermissionsActivity.startActivityForResult(mActivity, 4103, null, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @JavascriptInterface
    public void share(String url) {
        mActivity.sharedUrl(url);
    }

    //选择图片，结果交给getPhotoList
    @JavascriptInterface
    public void selectPhotos() {
        // The dialog has to be shown on the UI thread, and interface calls arrive on a background
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showSelectPictrueDialog();
            }
        });
    }

    @JavascriptInterface
    public void setUserInfo(String userInfo) {
        // Each call replaces the stored user.
        UserManager.getInstance().setCurrentUser(GsonUtils.fromJson(userInfo, UserEntity.class));
    }

    @JavascriptInterface
    public void reload() {
        mActivity.reload();
    }

    @Override
    public V2LiveInfo getV2LiveInfo() {
        return mV2LiveInfo;
    }

    @Override
    public String getScanCallback() {
        return mScanCallback;
    }

    @Override
    public String getLocationCallback() {
        return mLocationCallback;
    }

    @Override
    public void destory() {
        mV2LiveInfo = null;
        mScanCallback = null;
        mLocationCallback = null;
    }
}
