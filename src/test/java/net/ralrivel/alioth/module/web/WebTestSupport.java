/*
 * Drives WebActivity in Robolectric tests: launch resets FileProvider's path cache and runs the
 * activity to visible, and the system WebView under the X5 view gives, through its shadow, the
 * page's JavaScript interface and last loaded URL. pumpUntil idles the main looper in 20 ms rounds
 * until a condition holds or time runs out, and the dialog helpers build on it. takePhoto and
 * passPermissionScreen each take the next activity started for a result, so they must be called in
 * the order WebActivity starts its screens, and takePhoto needs its dialog to be the latest one.
 */
package net.ralrivel.alioth.module.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.tencent.smtt.sdk.QbSdk;

import net.ralrivel.alioth.R;
import net.ralrivel.lib.permissions.PermissionsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** 测试辅助：X5设置、主线程消息、页面地址、权限页 */
class WebTestSupport {
    static {
        //不让X5向外发送日志
        QbSdk.initTbsSettings(Collections.<String, Object>singletonMap(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false"));
    }

    static WebActivity launch(Intent intent) throws ReflectiveOperationException {
        //公共目录放在外部存储下，和设备上一样；FileProvider不沿用上个测试的目录
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is FileProvider's private static map of path strategies, found by name; clearing
        // it makes the next lookup build its paths from the current storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    static WebActivity launchPage() throws ReflectiveOperationException {
        return launch(new Intent().putExtra("url", "http://127.0.0.1:18081/page.html"));
    }

    static WebCallHandler page(WebActivity activity) {
        return (WebCallHandler) shadowOf(systemView(activity)).getJavascriptInterface("JSInterface");
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static android.webkit.WebView systemView(WebActivity activity) {
        return (android.webkit.WebView) activity.getWebView().getView();
    }

    static String lastUrl(WebActivity activity) {
        return shadowOf(systemView(activity)).getLastLoadedUrl();
    }

    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        pumpUntil(done, 15000);
    }

    static void pumpUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // The condition is checked before each round, so one already true costs only the final
        // idle; a timeout returns without failing, leaving the caller to assert.
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This last idle runs on success too, flushing tasks posted by the step that made the
        // condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    //执行后等到新弹窗出现
    static void awaitNewDialog(Runnable action) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        pumpUntil(() -> ShadowDialog.getLatestDialog() != before);
    }

    //点击最近弹窗里的控件
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    //弹窗里点拍照：过相机权限页，相机拍下一张图
    static File takePhoto(WebActivity activity) throws Exception {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        grant(Manifest.permission.CAMERA);
        click(R.id.tv_select_pictrue_camera);
        // 4098 must be the request code of the screen the click starts, or the assertion fails;
        // the camera intent is read only after that screen's result is handed back.
        passPermissionScreen(activity, 4098);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Cuts the 10-character "/external/" prefix, so a path "/external/DCIM/a.jpg" becomes
        // DCIM/a.jpg under external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1600, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is written to the EXTRA_OUTPUT file first, then RESULT_OK goes back with no
        // data intent, as a camera given EXTRA_OUTPUT does.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return photo;
    }

    //走完权限页，把它的结果交回WebActivity
    static void passPermissionScreen(WebActivity activity, int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // Robolectric also records the start in the plain started-activity queue; popping it keeps
        // later getNextStartedActivity calls in step.
        shadowOf(activity).getNextStartedActivity();
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, request.intent).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        if (!screen.isFinishing()) {
            //未授权：拒绝
            screen.onRequestPermissionsResult(1, shadow.getLastRequestedPermission().requestedPermissions, new int[]{-1});
        }
        // receiveResult finds the request code by this intent and delivers the screen's result
        // code and data to WebActivity.
        shadowOf(activity).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }
}
