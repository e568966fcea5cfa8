/*
 * Shares a URL as plain text through the system chooser; the singleton holds no state.
 */
package net.ralrivel.alioth.module.share;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：交给系统分享面板
 */
public class UmengShareManager {
    private static UmengShareManager instance = new UmengShareManager();

    public static UmengShareManager getInstance() {
        return instance;
    }

    public void shareBoard(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // createChooser shows the app picker on every share instead of reusing a default app; "分享"
        // is the chooser title.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
