package cn.veltelio.shipping.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a head image before upload; the shrunk copies are kept in their own folder under the
 * cache folder and cleared when the profile is opened.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Longest side of an uploaded image, in pixels.
     */
    private static final int MAX_SIDE = 800;

    /**
     * Largest uploaded image, in bytes.
     */
    private static final int MAX_BYTES = 200 * 1024;

    private static String getCompressPath() {
        File dir = new File(SDPathUtils.getCachePath() + "compress/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Deletes the shrunk copies of earlier uploads.
     */
    public static void deleteCacheFile() {
        SDPathUtils.deleteDir(getCompressPath());
    }

    /**
     * A JPEG copy of the image at path, at most MAX_SIDE pixels on its longest side and lowered in
     * quality until it is under MAX_BYTES; returns the copy's path (the original path when the
     * image cannot be read).
     */
    public static String compressImageUpload(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File file = new File(getCompressPath(), new File(path).getName());
        try {
            FileOutputStream out = new FileOutputStream(file);
            bytes.writeTo(out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "compressImageUpload: " + e);
            return path;
        }
        return file.getAbsolutePath();
    }
}
