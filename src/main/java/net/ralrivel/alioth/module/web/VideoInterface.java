/*
 * Lets page script switch the activity to landscape for full-screen video and back to portrait.
 */
package net.ralrivel.alioth.module.web;

import android.content.pm.ActivityInfo;
import android.webkit.JavascriptInterface;

/**
 * 页面视频全屏：横屏/竖屏
 */
public class VideoInterface {
    private WebActivity mActivity;

    public VideoInterface(WebActivity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void fullScreen(final boolean isFull) {
        // JavascriptInterface methods are called on a background thread, so the orientation change
        // is posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }
}
