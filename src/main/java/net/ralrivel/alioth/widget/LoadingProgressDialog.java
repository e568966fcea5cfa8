/*
 * Keeps at most one loading dialog in a static field: showing a new one first dismisses the
 * previous one.
 */
package net.ralrivel.alioth.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中弹窗
 */
public class LoadingProgressDialog {
    private static ProgressDialog dialog;

    public static void showLoadingProgressDialog(Context context) {
        cancelLoadingDialog();
        dialog = ProgressDialog.show(context, null, "加载中...");
    }

    public static void cancelLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulling the field lets repeated cancels pass without effect.
            dialog = null;
        }
    }
}
