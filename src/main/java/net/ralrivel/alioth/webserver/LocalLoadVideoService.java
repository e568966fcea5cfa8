package net.ralrivel.alioth.webserver;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.IOException;

import fi.iki.elonen.SimpleWebServer;

/**
 * 本地视频服务：通过本机回环地址提供应用视频目录
 */
public class LocalLoadVideoService extends Service {
    public static final int PORT = 18090;
    private SimpleWebServer mServer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Listening only on the loopback address keeps the server off other interfaces; the last
        // argument turns on quiet mode.
        mServer = new SimpleWebServer("127.0.0.1", PORT, getExternalFilesDir(Environment.DIRECTORY_MOVIES), true);
        try {
            mServer.start();
        } catch (IOException e) {
            // If start fails, for example because the port is in use, the service keeps running
            // without a server.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mServer.stop();
    }
}
