/*
 * Turns base64 image text into a Bitmap, and saves a Bitmap as a JPEG in the public pictures
 * directory, then asks the media scanner to index it.
 */
package net.ralrivel.alioth.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {
    //base64转图片，可带data:image前缀
    public static Bitmap stringToBitmap(String string) {
        // indexOf gives -1 when there is no comma, so +1 keeps the whole string; with a
        // data:image/...;base64, prefix, only the text after the comma is decoded.
        byte[] bytes = Base64.decode(string.substring(string.indexOf(',') + 1), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    //保存到相册并通知媒体库
    public static File saveImageToGallery(Context context, Bitmap bitmap) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is ignored; if the directory is missing, opening the stream throws.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            // The stream is closed even if compress throws, and the scan broadcast is only sent
            // after the write completes.
            fos.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }
}
