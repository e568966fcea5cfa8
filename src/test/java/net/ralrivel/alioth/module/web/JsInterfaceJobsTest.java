/*
 * Robolectric tests that call the page's JavaScript interface methods directly through
 * page(activity), then check what the activity loads back into the web view or starts. They cover
 * QR scanning with the default callback and with a page function, location with permission denied
 * and then granted, entering a live room as student or teacher, and sharing a link through the
 * system chooser. Scanning and live rooms go through the permission screen first, while location
 * uses the activity's own permission request.
 */
package net.ralrivel.alioth.module.web;

import static android.Manifest.permission.*;
import static net.ralrivel.alioth.module.web.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uuzuche.lib_zxing.scan.QRCodeScanner;

import net.ralrivel.alioth.module.live.v2.LiveV2StuActivity;
import net.ralrivel.alioth.module.live.v2.LiveV2TeaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 扫码、定位、直播、分享 */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceJobsTest {
    //扫码页：输入相机读到的内容并确定
    private static void scan(WebActivity activity, String text) {
        // Builds the scanner from the intent the web activity just started, so scan must follow a
        // call that launched one.
        Activity screen = Robolectric.buildActivity(QRCodeScanner.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The scanner's root layout holds a text field at child 0 and the confirm button at child
        // 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) layout.getChildAt(0)).setText(text);
        layout.getChildAt(1).performClick();
        // Confirming finishes the scanner, which hands the text back to the web activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void qrScan() throws Exception {
        WebActivity activity = launchPage();
        grant(CAMERA);
        page(activity).scan();
        passPermissionScreen(activity, 4096);
        scan(activity, "QR-1");
        // Without a callback, the result goes to the page's fixed pushScanResult function.
        assertEquals("javascript:pushScanResult(\"QR-1\")", lastUrl(activity));

        page(activity).scanWithCallback("function(r){show(r)}");
        passPermissionScreen(activity, 4097);
        scan(activity, "QR-2");
        // With a callback, the function is stored in a generated fun_<number> variable and then
        // called with the result; \1 requires the same name in both places.
        assertTrue(lastUrl(activity), lastUrl(activity).matches("javascript:var (fun_\\d+)=function\\(r\\)\\{show\\(r\\)\\};\\1\\(\"QR-2\"\\);"));

        // Once camera permission is denied, the scan stops at the permission screen and shows a
        // toast.
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        page(activity).scan();
        passPermissionScreen(activity, 4096);
        assertEquals("请求权限失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationForThePage() throws Exception {
        WebActivity activity = launchPage();
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(39.915);
        device.setLongitude(116.404);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        page(activity).getLocation("function(p){show(p)}");
        // Location asks through the activity's runtime permission request rather than the
        // permission screen.
        assertEquals(4100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED, so the page gets success 2 through returnLocation.
        activity.onRequestPermissionsResult(4100, new String[]{ACCESS_FINE_LOCATION}, new int[]{-1});
        assertEquals("javascript:returnLocation('{success:2}')", lastUrl(activity));

        grant(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(4100, new String[]{ACCESS_FINE_LOCATION}, new int[]{0});
        // The location is read asynchronously, so the test waits for success:1.
        pumpUntil(() -> lastUrl(activity).contains("success:1"));
        // Groups 2 and 3 capture latitude and longitude as the activity wrote them.
        Matcher m = Pattern.compile("javascript:var (fun_\\d+)=function\\(p\\)\\{show\\(p\\)\\};\\1\\(\\{success:1,latitude:(.+),longitude:(.+)\\}\\);").matcher(lastUrl(activity));
        assertTrue(lastUrl(activity), m.matches());
        //百度坐标 → WGS-84 公开公式的结果
        assertEquals(39.9072532, Double.parseDouble(m.group(2)), 1e-6);
        assertEquals(116.3913837, Double.parseDouble(m.group(3)), 1e-6);
    }

    @Test
    public void liveClass() throws Exception {
        WebActivity activity = launchPage();
        grant(CAMERA, RECORD_AUDIO);
        // Room fields shared by each call, which puts a role in front: 1 opens the student screen
        // and 2 the teacher screen.
        String room = "\"directHomeName\": \"数学\", \"directTeacher\": \"李老师\", \"introduce\": \"函数\", \"directUrl\": \"127.0.0.1\", \"portNumber\": \"9000\", \"conferenceNumber\": \"88\"}";
        page(activity).setUserInfo("{\"realName\": \"张三\"}");
        page(activity).enterLiveRoom("{\"role\": 1, " + room);
        passPermissionScreen(activity, 4103);
        // A dialog shows while the room is prepared and must close before the live screen starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pumpUntil(() -> false == ShadowDialog.getLatestDialog().isShowing());
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveV2StuActivity.class.getName(), live.getComponent().getClassName());
        LiveV2StuActivity screen = Robolectric.buildActivity(LiveV2StuActivity.class, live).setup().get();
        // The student screen's first view shows room name, teacher and introduction on separate
        // lines.
        assertEquals("数学\n李老师\n函数", ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        screen.onBackPressed();
        pumpUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());

        page(activity).enterLiveRoom("{\"role\": 2, " + room);
        passPermissionScreen(activity, 4103);
        pumpUntil(() -> false == ShadowDialog.getLatestDialog().isShowing());
        assertEquals(LiveV2TeaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Without realName in the user info, no live screen starts and a toast is shown instead.
        page(activity).setUserInfo("{}");
        page(activity).enterLiveRoom("{\"role\": 1, " + room);
        passPermissionScreen(activity, 4103);
        pumpUntil(() -> false == ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());

        //另一个页面进入时由它接收应答
        WebActivity second = launchPage();
        page(second).setUserInfo("{\"realName\": \"张三\"}");
        page(second).enterLiveRoom("{\"role\": 2, " + room);
        passPermissionScreen(second, 4103);
        pumpUntil(() -> false == ShadowDialog.getLatestDialog().isShowing());
        // The start is recorded on second, not on the first activity.
        assertEquals(LiveV2TeaActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheUrl() throws Exception {
        WebActivity activity = launchPage();
        page(activity).share("http://127.0.0.1:9000/course/1");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped in the chooser as EXTRA_INTENT, with the URL as its
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://127.0.0.1:9000/course/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
