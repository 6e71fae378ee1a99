// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.app;

import android.app.Application;

import cn.salesuite.saf.rxjava.imagecache.RxImageLoader;

import java.io.File;

/**
 * Application base: holds the image loader, whose disk cache lives in the folder set with
 * setFileDir (taken under the app's cache dir) before onCreate.
 */
public class SAFApp extends Application {

    public RxImageLoader imageLoader;

    private String fileDir = "/images";

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = new RxImageLoader(new File(getCacheDir(), fileDir));
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }
}
