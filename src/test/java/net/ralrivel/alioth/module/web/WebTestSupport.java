package net.ralrivel.alioth.module.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.smtt.sdk.QbSdk;

import net.ralrivel.lib.permissions.PermissionsActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** 测试辅助：X5设置、主线程消息、页面地址、权限页 */
class WebTestSupport {
    static {
        //不让X5向外发送日志
        QbSdk.initTbsSettings(Collections.<String, Object>singletonMap(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false"));
    }

    static WebActivity launch(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    static WebActivity launchPage() {
        return launch(new Intent().putExtra("url", "http://127.0.0.1:18081/page.html"));
    }

    static android.webkit.WebView systemView(WebActivity activity) {
        return (android.webkit.WebView) activity.getWebView().getView();
    }

    static String lastUrl(WebActivity activity) {
        return shadowOf(systemView(activity)).getLastLoadedUrl();
    }

    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    //走完权限页，把它的结果交回WebActivity
    static void passPermissionScreen(WebActivity activity, int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, request.intent).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        if (!screen.isFinishing()) {
            //未授权：拒绝
            screen.onRequestPermissionsResult(1, shadow.getLastRequestedPermission().requestedPermissions, new int[]{-1});
        }
        shadowOf(activity).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }
}
