/*
 * Robolectric tests for the web activity's start-up path. The gateway answer decides which URL
 * loads, the splash shows until the page reaches progress 100, and the main activity registers
 * itself with the application and starts the local video service. The tests also cover a single
 * page opened with a timer that reports active time to the main page, and the video service
 * serving a file from the app's Movies folder over HTTP.
 */
package net.ralrivel.alioth.module.web;

import static net.ralrivel.alioth.module.web.WebTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import net.ralrivel.alioth.R;
import net.ralrivel.alioth.global.AppContext;
import net.ralrivel.alioth.webserver.LocalLoadVideoService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.GatewayServer;

/** 主页面启动、单页面、本地视频服务 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    //网关按设置应答（settings为null时网关不在），返回启动后加载的地址
    private WebActivity startMain(String settings) throws Exception {
        HttpServer server = null;
        if (settings != null) {
            File file = tmp.newFile();
            Files.write(file.toPath(), settings.getBytes(StandardCharsets.UTF_8));
            // The server listens on the port of the configured gateway_url, so the activity
            // reaches it without any change.
            server = GatewayServer.start(Uri.parse(app.getString(R.string.gateway_url)).getPort(), file, tmp.getRoot());
        }
        try {
            WebActivity activity = launch(new Intent());
            // Waits until the activity has chosen and loaded its first URL.
            pumpUntil(() -> lastUrl(activity) != null);
            return activity;
        } finally {
            // The server stops once that URL is loaded, and a missing server (null settings) means
            // no gateway at all.
            if (server != null) {
                server.stop(0);
            }
        }
    }

    @Test
    public void mainStartShowsSplashLoadsOutUrlAndStartsVideoService() throws Exception {
        // A settings line is key=JSON. The alioth entry is the one used, as the other= case below
        // shows.
        WebActivity activity = startMain("alioth={\"state\": \"1\", \"outUrl\": \"http://127.0.0.1:9000/app\"}");
        // With state 1 and an outUrl, that URL loads with customerCode and clientType=1 appended.
        assertEquals("http://127.0.0.1:9000/app?customerCode=" + app.getString(R.string.tenant_code) + "&clientType=1", lastUrl(activity));
        assertEquals(app.getString(R.string.tenant_name), activity.splashTxt.getText().toString());
        assertNotNull(activity.splashLogo.getDrawable());
        assertEquals(View.VISIBLE, activity.layoutSplash.getVisibility());
        assertSame(activity, ((AppContext) app).getMainWebActivity());
        assertEquals(LocalLoadVideoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Progress 100 hides the splash and shows the web view.
        shadowOf(systemView(activity)).getWebChromeClient().onProgressChanged(systemView(activity), 100);
        assertEquals(View.GONE, activity.layoutSplash.getVisibility());
        assertEquals(View.VISIBLE, activity.getWebView().getVisibility());
    }

    @Test
    public void gatewayAnswerChoosesThePage() throws Exception {
        String webUrl = app.getString(R.string.tenant_web_url);
        // state 0 loads haltUrl with serviceCode added. state 1 without outUrl, a different key,
        // or no gateway all fall back to tenant_web_url.
        assertEquals("http://127.0.0.1:9000/halt?serviceCode=alioth",
                lastUrl(startMain("alioth={\"state\": \"0\", \"haltUrl\": \"http://127.0.0.1:9000/halt\"}")));
        assertEquals(webUrl, lastUrl(startMain("alioth={\"state\": \"1\"}")));
        assertEquals(webUrl, lastUrl(startMain("other={\"state\": \"1\"}")));
        assertEquals(webUrl, lastUrl(startMain(null)));
    }

    @Test
    public void singlePageReportsActiveTimeToMainPageOnClose() throws Exception {
        WebActivity main = launchPage();
        final List<String> mainUrls = new ArrayList<String>();
        // Replaces the main web view so that each loaded URL is recorded together with whether it
        // arrived on the main thread.
        main.mWebView = new ZpWebView(main) {
            @Override
            public void loadUrl(String url) {
                mainUrls.add(Looper.myLooper() == Looper.getMainLooper() ? url : "off main thread: " + url);
            }
        };
        ((AppContext) app).setMainWebActivity(main);

        // needTimer turns on active-time reporting, and extInfo is passed as the report's second
        // argument.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:9000/course").putExtra("needTimer", true).putExtra("extInfo", "c1");
        org.robolectric.android.controller.ActivityController<WebActivity> single = Robolectric.buildActivity(WebActivity.class, intent).setup();
        assertEquals("http://127.0.0.1:9000/course", lastUrl(single.get()));
        assertEquals(View.GONE, single.get().layoutSplash.getVisibility());
        //每60秒在主线程上报一次
        pumpUntil(() -> !mainUrls.isEmpty(), 70000);
        assertEquals("javascript:recordWebActive('60', 'c1')", mainUrls.get(0));

        // Closing sends one more report with the remaining seconds and then back(), making three
        // URLs in all.
        single.pause().stop().destroy();
        assertEquals(3, mainUrls.size());
        assertTrue(mainUrls.get(1), mainUrls.get(1).matches("javascript:recordWebActive\\('\\d+', 'c1'\\)"));
        assertEquals("javascript:back()", mainUrls.get(2));
    }

    @Test
    public void videoServiceServesMoviesFolder() throws Exception {
        File movie = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "lesson.mp4");
        Files.write(movie.toPath(), "video-bytes".getBytes(StandardCharsets.UTF_8));
        // create() alone is enough for the service to serve on PORT.
        ServiceController<LocalLoadVideoService> service = Robolectric.buildService(LocalLoadVideoService.class).create();
        try (InputStream in = new URL("http://127.0.0.1:" + LocalLoadVideoService.PORT + "/lesson.mp4").openStream()) {
            assertEquals("video-bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            // Destroy runs even when the read fails.
            service.destroy();
        }
    }
}
