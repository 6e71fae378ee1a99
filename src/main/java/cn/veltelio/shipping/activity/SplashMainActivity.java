/*
 * Shows a start-up advertisement, then moves on to MainActivity. The ad record is fetched first;
 * its ImgPath1 decides the display path. A GIF is downloaded as bytes and shown in the
 * GifImageView, while any other image is loaded by a LoadImageRunnable that hands a Bitmap to
 * handler_phone_begin. Once the image is shown, both paths schedule a 3-second timer to
 * MainActivity, unless skip was pressed, and make the image open AdvertiseActitvity when AdUrl1 is
 * set. The fields url, advertisement, sign and timer are shared between these callbacks.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.asyncHttpClient.AsyncHttpClient;
import cn.veltelio.shipping.asyncHttpClient.AsyncHttpResponseHandler;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.Advertisement;
import cn.veltelio.shipping.domain.http.response.AdvertisementResponse;
import cn.veltelio.shipping.rxAsyncTask.AdvertisementList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.LoadImageRunnable;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashMainActivity extends BaseActivity {

    @InjectView
    ImageView phone_begin_report;
    @InjectView
    TextView skip;

    /**
     * Stays 0 until clickSkip sets it to 1. Both image callbacks check it, so an image arriving
     * after skip schedules no second navigation.
     */
    private int sign = 0;
    @InjectView
    ImageView phone_begin;
    Advertisement advertisement;
    LoadImageRunnable thread;
    /**
     * A single timer is shared by both display paths. The ad click cancels it so the pending jump
     * to MainActivity does not fire after AdvertiseActitvity starts.
     */
    Timer timer = new Timer();
    boolean flag1 = false;
    AdvertisementList advertisementList;
    /**
     * Set in ininAdvertisement before initgif or the image runnable starts, because both read it.
     */
    String url = "";
    private AsyncHttpClient asyncHttpClient;
    private GifImageView test_gif;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_report);
        phone_begin.setVisibility(View.GONE);
        test_gif = (GifImageView) findViewById(R.id.test_gif);
        // This only catches errors thrown while the request is being set up. Callbacks that run
        // later are outside this try.
        try {
            ininAdvertisement();
        } catch (Exception e) {
            toast(e.toString());
        }
    }


    /**
     * 加载Gif图片
     */
    private void initgif(){
        asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If decoding throws, gifDrawable stays null and the background is cleared, but
                // the timer and click handler are still set up.
                GifDrawable gifDrawable = null;
                try {
                    gifDrawable = new GifDrawable(responseBody);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                test_gif.setBackgroundDrawable(gifDrawable);
                skip.setVisibility(View.GONE);
                if(sign == 0){
                    //3秒后进入主页
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            Intent i = new Intent(mContext, MainActivity.class);
                            startActivity(i);
                            finish();
                        }}
                    ,3000);
                    // advertisement is non-null here, because initgif is only reached after the
                    // isNotBlank(advertisement) check in ininAdvertisement.
                    if (StringUtils.isNotBlank(advertisement.AdUrl1)) {
                        test_gif.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timer.cancel();
                                Intent i = new Intent(mContext, AdvertiseActitvity.class);
                                i.putExtra("urlStr", advertisement.AdUrl1);
                                i.putExtra("signGo","begin");
                                startActivity(i);
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 获取广告
     */
    private void ininAdvertisement() {
        advertisementList = new AdvertisementList("android", "phone_begin", new LoadingDailog(this));
        advertisementList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                if (Preconditions.isNotBlank(content)) {
                    // The generic TypeReference lets fastjson build Source as an Advertisement.
                    // The raw AdvertisementResponse variable still needs the cast below.
                    AdvertisementResponse response = JSON.parseObject(content, new TypeReference<AdvertisementResponse<Advertisement>>() {
                    });
                    if (HttpResponseUtils.isOK(response)) {
                        advertisement = (Advertisement) response.Source;
                        if (Preconditions.isNotBlank(advertisement) && StringUtils.isNotBlank(advertisement.ImgPath1)) {

                            //广告展示
                            //判断是否是gif图片
                            url = APIConstant.URL_HOST + advertisement.ImgPath1;
                            // Only the extension after the last dot is compared, so "a.gif" and
                            // "a.b.gif" are GIFs and a path with no dot is loaded as a bitmap.
                            if (advertisement.ImgPath1.endsWith(".gif")) {//是gif图片
                                initgif();
                                phone_begin.setVisibility(View.GONE);
                                test_gif.setVisibility(View.VISIBLE);
                            } else {
                                // The runnable gets the handler and url. Its result comes back
                                // through handler_phone_begin as a Bitmap in msg.obj, or as null.
                                new Thread(thread = new LoadImageRunnable(handler_phone_begin, url)).start();
                                phone_begin.setVisibility(View.VISIBLE);
                                test_gif.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

    /**
     * Created in a field initializer with no Looper argument, so it binds to the thread that
     * builds the activity, the main thread. That is why handleMessage may touch views.
     */
    Handler handler_phone_begin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = null;
            bitmap = (Bitmap) msg.obj;
            Bitmap thumbBmp = null;
            // A null bitmap falls back to the bundled home_bg drawable, so the timer and click
            // setup below run even when the download gave nothing.
            if (bitmap != null) {
                thumbBmp = Bitmap.createBitmap(bitmap);
            } else {
                thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
            }

            phone_begin.setImageBitmap(thumbBmp);
            //未点击跳过时
            if(sign==0){
                skip.setVisibility(View.GONE);
                //3秒后进入主页
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Intent i = new Intent(mContext, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, 3000);

                // advertisement is non-null here, because the runnable is only started after the
                // isNotBlank(advertisement) check.
                if (StringUtils.isNotBlank(advertisement.AdUrl1)) {
                    phone_begin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timer.cancel();
                            Intent i = new Intent(mContext, AdvertiseActitvity.class);
                            i.putExtra("urlStr", advertisement.AdUrl1);
                            i.putExtra("signGo","begin");
                            startActivity(i);
                            finish();
                        }
                    });
                }
            }
        }
    };

    @OnClick(id = R.id.skip)
    public void clickSkip(){
        // Set before leaving so that image callbacks arriving afterwards see 1 and skip scheduling
        // the timer.
        sign = 1;
        Intent i = new Intent(mContext, MainActivity.class);
        startActivity(i);
        finish();
    }

}
