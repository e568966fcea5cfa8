package net.ralrivel.alioth.module.web;

import static android.Manifest.permission.*;
import static net.ralrivel.alioth.module.web.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.view.ViewGroup;

import com.chs.filepicker.filepicker.PickerManager;
import com.chs.filepicker.filepicker.model.FileEntity;
import com.sun.net.httpserver.HttpServer;

import net.ralrivel.alioth.R;
import net.ralrivel.lib.widget.dialog.UploadDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;

import server.GatewayServer;

/** 录音、上传视频、上传PPT、保存图片 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeJobsTest {
    /**
     * The upload target for the handlers: the local gateway's /upload path plus one form
     * parameter.
     */
    private static final String UPLOAD = "{\"url\": \"http://127.0.0.1:18082/upload\", \"params\": {\"tenantCode\": \"alioth\"}}";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private WebActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh server starts for each test, given an empty temp file and the temp folder root.
        server = GatewayServer.start(18082, tmp.newFile(), tmp.getRoot());
        activity = launchPage();
    }

    @After
    public void tearDown() {
        // Stops at once so the next test can bind 18082 again.
        server.stop(0);
    }

    //页面经JsBridge调用处理
    private void call(String handler, String data) throws Exception {
        // The shape the page's bridge script sends: handler name, data as a JSON string, and a
        // fixed callbackId that answer later checks.
        String message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb").toString();
        shadowOf(systemView(activity)).getWebViewClient().shouldOverrideUrlLoading(systemView(activity), "yy://" + URLEncoder.encode(message, "UTF-8"));
    }

    //等到页面收到应答
    private JSONObject answer() throws Exception {
        // Replies come asynchronously, so this waits until a URL containing responseId has loaded.
        pumpUntil(() -> lastUrl(activity).contains("responseId"));
        String url = lastUrl(activity);
        // Loading about:blank resets lastUrl, so the next answer waits for a fresh reply instead
        // of reading this one again.
        systemView(activity).loadUrl("about:blank");
        // Strips the javascript call around the JSON, which sits between (' and the final '), and
        // undoes the doubled backslashes of the script string.
        JSONObject response = new JSONObject(url.substring(url.indexOf("('") + 2, url.length() - 2).replace("\\\\", "\\"));
        assertEquals("cb", response.getString("responseId"));
        return new JSONObject(response.getString("responseData"));
    }

    //应答成功，上传的文件内容不变
    private void assertUploaded(String content) throws Exception {
        JSONObject answer = answer();
        assertEquals(1, answer.getInt("success"));
        // res.url is a file URI, so the stored copy is read back and compared as text.
        assertEquals(content, new String(Files.readAllBytes(new File(URI.create(answer.getJSONObject("res").getString("url"))).toPath())));
    }

    private File file(String name, String content) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    @Test
    public void audioRecording() throws Exception {
        grant(RECORD_AUDIO);
        call("startRecording", "{}");
        passPermissionScreen(activity, 4104);
        // Starting a recording answers success 1 right away. Stopping uploads the recording, whose
        // content here is empty.
        assertEquals(1, answer().getInt("success"));
        call("stopRecording", UPLOAD);
        assertUploaded("");
    }

    @Test
    public void videoUpload() throws Exception {
        grant(CAMERA, RECORD_AUDIO);
        call("uploadVideo", UPLOAD);
        passPermissionScreen(activity, 4105);
        click(R.id.tv_select_pictrue_camera);
        ShadowActivity.IntentForResult recorder = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4113, recorder.requestCode);
        // A cancelled recording answers success 2. The same recorder intent is reused below for
        // the finished recording.
        shadowOf(activity).receiveResult(recorder.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answer().getInt("success"));

        // recorderPath names the recorded file, after which the activity opens a preview player.
        shadowOf(activity).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().putExtra("recorderPath", file("v.mp4", "video").getPath()));
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4114, preview.requestCode);
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, preview.intent).setup().get();
        ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(activity).receiveResult(preview.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The upload dialog shows while sending and is dismissed when the reply arrives.
        assertTrue(dialog instanceof UploadDialog && dialog.isShowing());
        assertUploaded("video");
        assertFalse(dialog.isShowing());
        //取消上传
        shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pptUpload() throws Exception {
        call("uploadPpt", UPLOAD);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4115, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // Cancelling the picker sends no reply at all, unlike the cancelled video.
        assertFalse(lastUrl(activity).contains("responseId"));

        // The picker's choice is read from the shared PickerManager list, not from the result
        // intent.
        PickerManager.getInstance().files.add(new FileEntity(file("a.ppt", "slides").getPath()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertUploaded("slides");
        // The selection is cleared after use, so the next pick starts empty.
        assertTrue(PickerManager.getInstance().files.isEmpty());

        // For a file that does not exist, a toast is shown and success 2 is answered instead of an
        // upload.
        PickerManager.getInstance().files.add(new FileEntity(tmp.getRoot() + "/gone.ppt"));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertEquals("无法访问该文件", ShadowToast.getTextOfLatestToast());
        assertEquals(2, answer().getInt("success"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveImage() throws Exception {
        grant(WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG, sent as Base64 without line breaks.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        call("saveImage", new JSONObject().put("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).toString());
        // Each saveImage call goes through the permission screen again.
        passPermissionScreen(activity, 4116);
        assertEquals(1, answer().getInt("success"));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        // The image is stored as a .jpg in the public Pictures folder even though the input was
        // PNG.
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        // Text that is not image data answers success 2.
        call("saveImage", "{\"image\": \"不是图片\"}");
        passPermissionScreen(activity, 4116);
        assertEquals(2, answer().getInt("success"));
    }
}
