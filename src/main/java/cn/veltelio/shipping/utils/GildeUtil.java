package cn.veltelio.shipping.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide图片框架 图片请求管理类
 *
 */

public class GildeUtil {

    /**
     * This is a lazily created single instance. getInstance is synchronized, so concurrent first
     * calls still create only one object.
     */
    private static GildeUtil gfu;

    public static synchronized GildeUtil getInstance() {
        if (gfu == null) {
            gfu = new GildeUtil();
        }
        return gfu;
    }

    /**
     * 设置圆形图片
     *
     * @param key     String 图片key
     * @param headImg ImageView
     * @param context
     */
    public void setCircleImg(String key, ImageView headImg, Context context) {
        // A new GlideCircleTransform is built on every call. Loading goes through
        // Glide.with(context), so the request follows that context's lifecycle.
        Glide.with(context).load(key).transform(new GlideCircleTransform(context)).into(headImg);
    }

    /**
     * 设置圆形图片
     *
     * @param key     Integer 图片资源id
     * @param headImg ImageView
     * @param context
     */
    public void setCircleImg(int key, ImageView headImg, Context context) {
        Glide.with(context).load(key).transform(new GlideCircleTransform(context)).into(headImg);
    }



    /**
     * 设置圆形图片
     *
     * @param file    File 图片文件
     * @param headImg ImageView
     * @param context
     */
    public void setCircleImg(File file, ImageView headImg, Context context) {
        Glide.with(context).load(file).transform(new GlideCircleTransform(context)).into(headImg);
    }


    /**
     * 播放Gif动画
     *
     * @param key     String 图片key
     * @param iv_gif  ImageView
     * @param context Context
     */
    public void setGifImg(String key, ImageView iv_gif, Context context) {
        // asGif makes the request accept only GIF data, so the key must point to an animated GIF
        // resource.
        Glide.with(context).load(key).asGif().into(iv_gif);

    }


    /**
     * 显示普通图片
     *
     * @param key     String 图片key
     * @param iv      ImageView
     * @param context Context
     */
    public void loadImg(String key, ImageView iv, Context context) {
        Glide.with(context).load(key).into(iv);

    }

    /**
     * 显示普通图片
     *
     * @param key     Integer 图片资源id
     * @param iv      ImageView
     * @param context Context
     */
    public void loadImg(int key, ImageView iv, Context context) {
        Glide.with(context).load(key).into(iv);

    }

    /**
     * 显示普通图片
     *
     * @param key     File 图片文件
     * @param iv      ImageView
     * @param context Context
     */
    public void loadImg(File key, ImageView iv, Context context) {
        Glide.with(context).load(key).into(iv);

    }


    /**
     * 加载大图
     *
     * @param key     File 图片文件
     * @param iv      ImageView
     * @param context Context
     */

    public void setZiv(File key, ImageView iv, Context context) {
        // asBitmap decodes only a still frame, so a GIF shown through this method will not
        // animate.
        Glide.with(context).load(key).asBitmap().into(iv);
    }


    /**
     * 加载大图
     *
     * @param key     String 图片key
     * @param iv      ImageView
     * @param context Context
     */

    public void setZiv(String key, ImageView iv, Context context) {
        Glide.with(context).load(key).asBitmap().into(iv);
    }








}
