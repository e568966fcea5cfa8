/*
 * Robolectric tests for page behaviour handled inside the web activity: payment scheme links,
 * fullscreen video, back navigation, new windows, reload, screen orientation, the page's file
 * input and the native photo list. Each test launches the page and drives the WebViewClient,
 * WebChromeClient or JavaScript interface the activity installed. It then checks the loaded URL,
 * the started intents or the views.
 */
package net.ralrivel.alioth.module.web;

import static net.ralrivel.alioth.module.web.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.ralrivel.alioth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 支付链接、页面导航、页面选择文件、页面图片列表 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    @Test
    public void paymentLinksOpenTheirApps() throws Exception {
        WebActivity activity = launchPage();
        WebViewClient client = shadowOf(systemView(activity)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(systemView(activity), "weixin://wap/pay?prepayid=1"));
        Intent wx = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wx.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", wx.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(systemView(activity), "alipays://platformapi/startApp?appId=2"));
        assertTrue(lastUrl(activity), lastUrl(activity).matches("javascript:WebViewJavascriptBridge._handleMessageFromNative\\('.*\"handlerName\":\"payLinkOut\".*'\\)"));
        assertEquals("alipays://platformapi/startApp?appId=2", shadowOf(activity).getNextStartedActivity().getDataString());

        // A plain http link returns false, stays in the web view and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(systemView(activity), "http://127.0.0.1:18081/next.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageNavigation() throws Exception {
        WebActivity activity = launchPage();
        android.webkit.WebView view = systemView(activity);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        //全屏视频
        View video = new View(activity);
        final boolean[] hidden = {false};
        // The hide callback records that the page was told to leave fullscreen.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(video, activity.mLayoutVideoView.getChildAt(0));
        assertEquals(View.VISIBLE, activity.mLayoutVideoView.getVisibility());
        // Back while in fullscreen leaves fullscreen instead of navigating.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(hidden[0]);
        assertEquals(View.GONE, activity.mLayoutVideoView.getVisibility());
        assertEquals(View.VISIBLE, activity.getWebView().getVisibility());
        //后退
        shadowOf(view).pushEntryToHistory("http://127.0.0.1:18081/a.html");
        shadowOf(view).pushEntryToHistory("http://127.0.0.1:18081/b.html");
        // With two history entries, back calls goBack once on the web view.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        //新窗口在同一页面打开
        android.webkit.WebView.WebViewTransport transport = view.new WebViewTransport();
        // onCreateWindow puts a web view into the transport and sends the message, which runs when
        // the main looper is idled.
        chrome.onCreateWindow(view, false, true, Message.obtain(new Handler(), 0, transport));
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView opened = transport.getWebView();
        shadowOf(opened).getWebViewClient().shouldOverrideUrlLoading(opened, "http://127.0.0.1:18081/window.html");
        // A link opened in the new window loads in the activity's main web view.
        assertEquals("http://127.0.0.1:18081/window.html", lastUrl(activity));
        //重新加载起始页并清除历史
        page(activity).reload();
        assertEquals("http://127.0.0.1:18081/page.html", lastUrl(activity));
        // Reporting the start page as visited clears the history.
        shadowOf(view).getWebViewClient().doUpdateVisitedHistory(view, lastUrl(activity), false);
        assertTrue(shadowOf(view).wasClearHistoryCalled());
        //视频横竖屏
        VideoInterface videoListener = (VideoInterface) shadowOf(view).getJavascriptInterface("videolistener");
        videoListener.fullScreen(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        videoListener.fullScreen(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        //没有历史时离开
        shadowOf(view).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileInputOfThePage() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebActivity activity = launchPage();
        final List<Object> values = new ArrayList<Object>();
        //相册：系统文件选择
        awaitNewDialog(() -> activity.mTencentWebChromeClient.openFileChooser(values::add, "image/*", ""));
        assertEquals("从本机选择", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pictrue_album)).getText());
        click(R.id.tv_select_pictrue_album);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chosen content URI reaches the single-value callback unchanged.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), values.get(0));
        //拍照：压缩后交给页面
        awaitNewDialog(() -> activity.mTencentWebChromeClient.onShowFileChooser(activity.getWebView(), values::add, null));
        File photo = takePhoto(activity);
        File compressed = new File(((Uri[]) values.get(1))[0].getPath());
        assertEquals(activity.getCacheDir(), compressed.getParentFile());
        // The photo is compressed into the cache dir to at most IMAGE_COMPRESS_SIZE_DEFAULT
        // kilobytes and handed over as a Uri array.
        assertTrue(compressed.length() > 0 && compressed.length() <= WebActivity.IMAGE_COMPRESS_SIZE_DEFAULT * 1024);
        assertTrue(photo.length() > compressed.length());
        //取消
        awaitNewDialog(() -> activity.mTencentWebChromeClient.onShowFileChooser(activity.getWebView(), values::add, null));
        // Cancel still calls back, with null.
        click(R.id.tv_select_pictrue_cancel);
        assertEquals(3, values.size());
        assertNull(values.get(2));
    }

    @Test
    public void photosForThePage() throws Exception {
        WebActivity activity = launchPage();
        page(activity).selectPhotos();
        click(R.id.tv_select_pictrue_album);
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4099, selector.requestCode);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.jpg").getPath());
        shadowOf(activity).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        // Paths from the selector are turned into FileProvider content URIs before they reach
        // getPhotoList.
        assertEquals("javascript:getPhotoList('[\"content://net.ralrivel.alioth.fileprovider/external/Pictures/a.jpg\"]')", lastUrl(activity));

        page(activity).selectPhotos();
        File photo = takePhoto(activity);
        // A camera photo is passed as its plain absolute path, not as a content URI.
        assertEquals("javascript:getPhotoList('[\"" + photo.getAbsolutePath() + "\"]')", lastUrl(activity));
    }
}
