/*
 * Manages a folder named "laopai" under external storage. getCachePath builds the folder on
 * demand, saveBitmap writes JPEGs into it, and deleteDir removes any path recursively. Because
 * every getCachePath call checks for the folder and creates it if needed, callers never have to.
 */
package cn.veltelio.shipping.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image cache folder on the external storage ("laopai"), where the camera picture and the
 * new head images are kept.
 */
public class SDPathUtils {

    private static final String TAG = "SDPathUtils";

    /**
     * The cache folder with a trailing "/", created if missing.
     */
    public static String getCachePath() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/laopai/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // getAbsolutePath drops the trailing slash, so it is added back for callers that append
        // file names directly.
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the cache folder.
     */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(getCachePath(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. An IOException from opening or writing the
            // stream is logged, and the method returns normally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + e);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    /**
     * Children are deleted before their folder, because File.delete fails on a folder that is not
     * empty. listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File son : files) {
                deleteFile(son);
            }
        }
        file.delete();
    }
}
