// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.rxjava.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads images from URLs into ImageViews: memory cache, then a disk cache folder, then the
 * network (on an io thread); the bitmap is set on the main thread if the view still wants
 * that URL. The default image, when given, is shown while loading and when loading fails.
 */
public class RxImageLoader {

    private static final String TAG = "RxImageLoader";

    private final File cacheDir;
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    public RxImageLoader(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, 0);
    }

    public void displayImage(final String url, final ImageView imageView, final int defaultImageResId) {
        pending.put(imageView, url);
        if (url == null || url.trim().length() == 0) {
            showDefault(imageView, defaultImageResId);
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        showDefault(imageView, defaultImageResId);
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return load(url);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        memoryCache.put(url, bitmap);
                        if (url.equals(pending.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w(TAG, "cannot load " + url + ": " + e);
                        if (url.equals(pending.get(imageView))) {
                            showDefault(imageView, defaultImageResId);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private static void showDefault(ImageView imageView, int defaultImageResId) {
        if (defaultImageResId != 0) {
            imageView.setImageResource(defaultImageResId);
        }
    }

    private Bitmap load(String url) throws IOException {
        File file = new File(cacheDir, md5(url));
        if (!file.exists()) {
            download(url, file);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            file.delete();
            throw new IOException("not an image: " + url);
        }
        return bitmap;
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            cacheDir.mkdirs();
            File tmp = new File(cacheDir, file.getName() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
