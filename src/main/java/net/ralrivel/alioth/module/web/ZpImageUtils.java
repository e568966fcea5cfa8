/*
 * Makes a smaller JPEG copy of an image file in the cache directory, or returns the original file
 * on any error.
 */
package net.ralrivel.alioth.module.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class ZpImageUtils {
    //按最小分辨率缩小，再降低质量到maxKb以内；失败时返回原图
    public static File compressImage(Context context, String path, int minWidth, int minHeight, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without loading pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while the next halving still meets both minimums. Example:
        // 4000x3000 with minimums 1000x1000 goes to sample 2, since 4000/4 = 1000 passes but
        // 3000/4 = 750 fails, giving a 2000x1500 bitmap.
        while (options.outWidth / (sample * 2) >= minWidth && options.outHeight / (sample * 2) >= minHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            do {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // Quality goes 100, 90 and down until the output fits maxKb*1024 bytes; once
                // quality drops to 10 the loop stops, so the lowest quality tried is 20.
                quality -= 10;
            } while (baos.size() > maxKb * 1024 && quality > 10);
            File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.close();
            return file;
        } catch (Exception e) {
            // Any exception, including the NullPointerException from a null bitmap when the file
            // cannot be decoded, returns the source file unchanged.
            return new File(path);
        }
    }
}
