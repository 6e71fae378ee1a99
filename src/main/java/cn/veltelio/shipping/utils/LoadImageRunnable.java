/*
 * Fetches one image over HTTP on whatever thread runs it, then posts the result to a Handler,
 * which delivers it on that Handler's own thread. Exceptions are only logged, and the message is
 * still sent, so the receiver gets exactly one reply per run.
 */
package cn.veltelio.shipping.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image on the thread that runs it and sends it to the handler as msg.obj (a
 * Bitmap, or null when the download or the decoding failed).
 */
public class LoadImageRunnable implements Runnable {

    private static final String TAG = "LoadImageRunnable";

    private Handler mHandler;
    private String url;

    public LoadImageRunnable(Handler handler, String url) {
        this.mHandler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            try {
                InputStream in = conn.getInputStream();
                // decodeStream returns null for bytes it cannot decode, and that null reaches
                // msg.obj the same way a network failure does.
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "load " + url + ": " + e);
        }
        Message msg = mHandler.obtainMessage();
        msg.obj = bitmap;
        mHandler.sendMessage(msg);
    }
}
