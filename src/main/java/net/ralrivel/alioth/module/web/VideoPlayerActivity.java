/*
 * Plays the video at the intent's path extra and lets the user accept or reject it. Accepting
 * returns RESULT_OK with the same path under the path extra; cancelling returns RESULT_CANCELED
 * with no data. The layout is built in code, with upload and cancel buttons above the video view.
 */
package net.ralrivel.alioth.module.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

/**
 * 视频预览：上传或取消
 */
public class VideoPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // final so the click listener can return it; if the extra is absent, upload returns a null
        // path.
        final String path = getIntent().getStringExtra("path");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button btnUpload = new Button(this);
        btnUpload.setText("上传");
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("path", path));
                finish();
            }
        });
        Button btnCancel = new Button(this);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back press also ends with RESULT_CANCELED, since that is an activity's default
                // result.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        VideoView videoView = new VideoView(this);
        layout.addView(btnUpload);
        layout.addView(btnCancel);
        layout.addView(videoView);
        setContentView(layout);
        videoView.setVideoPath(path);
        // Playback starts at once and the view has no playback controls.
        videoView.start();
    }
}
