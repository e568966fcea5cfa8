/*
 * An untitled dialog built in code as a vertical stack: a tip text, a horizontal progress bar
 * scaled from 0 to 100, and a cancel button whose click action the caller supplies.
 */
package net.ralrivel.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上传进度弹窗
 */
public class UploadDialog extends Dialog {
    private TextView tvTip;
    private ProgressBar progressBar;
    private Button btnCancel;

    public UploadDialog(Context context, String tip) {
        super(context);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        tvTip = new TextView(context);
        tvTip.setText(tip);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 means setData takes a percent, so 45 fills 45 of the 100 units.
        progressBar.setMax(100);
        btnCancel = new Button(context);
        btnCancel.setText("取消");
        // The order tip, bar, button puts the button at child index 2.
        layout.addView(tvTip);
        layout.addView(progressBar);
        layout.addView(btnCancel);
        setContentView(layout);
    }

    public void setCancelListener(View.OnClickListener listener) {
        // Only sets the listener, so the dialog stays open unless the listener dismisses it.
        btnCancel.setOnClickListener(listener);
    }

    //显示上传进度
    public void setData(int percent) {
        progressBar.setProgress(percent);
    }
}
