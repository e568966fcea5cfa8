/*
 * Starts the system camera to record a video into a time-named mp4 in the app's external movies
 * directory, then finishes with the file path under recorderPath or with RESULT_CANCELED. The
 * camera gets the file as a content URI from this app's FileProvider.
 */
package net.ralrivel.alioth.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import net.ralrivel.alioth.base.BaseActivity;

import java.io.File;

/**
 * 录制视频：调用系统相机录像，返回recorderPath
 */
public class VideoRecorderActivity extends BaseActivity {
    private File mVideoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name is the current time in milliseconds plus .mp4, so each launch uses a new file.
        mVideoFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getFileProviderAuthority(), mVideoFile));
        // Gives the camera write access to the content URI so it can fill the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; a cancelled capture or a missing file both give
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && mVideoFile.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("recorderPath", mVideoFile.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
