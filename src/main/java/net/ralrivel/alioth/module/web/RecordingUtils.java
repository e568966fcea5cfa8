/*
 * Records microphone audio with MediaRecorder to an AAC M4A temp file in the cache directory.
 * recordingStart creates the file and recorder, recordingStop stops, releases and returns the
 * file, and resolveError only releases. One instance is reused, so each start replaces both
 * fields.
 */
package net.ralrivel.alioth.module.web;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

/**
 * 录音
 */
public class RecordingUtils {
    private Context mContext;
    private MediaRecorder mRecorder;
    private File mFile;

    public RecordingUtils(Context context) {
        mContext = context;
    }

    //开始录音，无法录音时发送22
    public void recordingStart(Handler handler) {
        try {
            mFile = File.createTempFile("record", ".m4a", mContext.getCacheDir());
            mRecorder = new MediaRecorder();
            // MediaRecorder needs source, output format, encoder and output file set in this order
            // before prepare, or it throws IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            handler.sendEmptyMessage(22);
        }
    }

    //停止录音，返回录音文件
    public File recordingStop() {
        // With no recorder this throws NullPointerException; stopRecording in JsBridgeImpl catches
        // it.
        mRecorder.stop();
        resolveError();
        return mFile;
    }

    //释放录音
    public void resolveError() {
        if (mRecorder != null) {
            mRecorder.release();
            // Nulling the field makes a second call a no-op.
            mRecorder = null;
        }
    }
}
