/*
 * Shows a share panel for a web page and sends that page (url, title, a fixed description and an
 * image) to WeChat friends, WeChat timeline, QQ, Qzone or Weibo. showPopupWindos builds the panel.
 * The QQ and Qzone buttons share at once, passing imgPath as an image URL. The WeChat and Weibo
 * buttons first run LoadImageRunnable on a new thread, and the matching Handler takes the Bitmap
 * from msg.obj and calls the share method on its own thread. Each share method sends its request,
 * dismisses the panel, records a behavior under type and type_id, and finishes the activity.
 */
package cn.veltelio.shipping.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.config.APIConstant;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

/*
 * 展示资讯的分享界面(微信、QQ和微博)
 */
public class ShowUtils {

    /**
     * Image URL for the QQ and Qzone shares and the source loaded for the other thumbnails; it is
     * never null or empty once the constructor has run.
     */
    private String imgPath;
    /**
     * The summary text sent by every share target.
     */
    private String description = "分享来自于示例科技";

    // 供外界使用的参数(资讯Activity传入的值)
    public String url;
    public String title;// 标题
    public Context context;
    /**
     * Layout resource id that showPopupWindos inflates to get the anchor view for the panel.
     */
    private int resurce;
    private Activity activity;
    // 行为统计用的参数
    private String type;
    /**
     * type and type_id are passed unchanged to every saveBehavior call, paired with a per-target
     * behavior name.
     */
    private String type_id;

    // popupwindow控件
    private PopupWindow pwindow; // 自定义菜单
    private Button clean_btn; // 删除按钮
    private TextView weixin; // 好友
    private TextView pengyouquan; // 朋友圈
    private TextView qq; // 腾讯qq
    private TextView qq_kongjian; // qq空间
    private TextView weibo;

    // 微信的api
    private IWXAPI api;
    private Tencent mTencent;

    private SsoHandler mSsoHandler;
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Replaced on each WeChat or Weibo tap; earlier runnables keep running on their own threads.
     */
    private LoadImageRunnable thread;

    /**
     * A Handler made with no Looper argument binds to the Looper of the thread that constructs
     * ShowUtils. ShowUtils must therefore be built on a thread with a Looper, such as the main
     * thread, and handleMessage runs there. A null msg.obj is allowed, because the share methods
     * then fall back to the logo.
     */
    Handler handler_wb = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            showMultiWB(bitmap);// 准备分享到微博
        }
    };

    /**
     * Sends to a single WeChat chat, whereas handler_wxPengyouquan below sends to the timeline.
     */
    Handler handler_wx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            showSessionWX(bitmap);// 准备分享到微信
        }
    };
    Handler handler_wxPengyouquan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            showWX(bitmap);// 准备分享到微信
        }
    };

    /**
     * Stores the arguments as given, except imgPath. A null or empty imgPath becomes URL_HOST
     * followed by "/Upload/HeadPhoto/show_log.png"; for a host value h, the image URL is h +
     * "/Upload/HeadPhoto/show_log.png".
     */
    public ShowUtils(Context context, String url, int resurce,
            Activity activity, String title, String imgPath, String type,
            String type_id) {
        this.context = context;
        this.url = url;
        this.resurce = resurce;
        this.activity = activity;
        this.title = title;
        this.imgPath = (imgPath == null || imgPath.equals("")) ? APIConstant.URL_HOST
                + "/Upload/HeadPhoto/show_log.png"
                : imgPath;
        this.type = type;
        this.type_id = type_id;
    }

    /*
     * 初始化微信API,发布到朋友圈
     */
    private void showWX(Bitmap imageBitmap) {
        // 初始化
        try {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",
                    true);
            WXWebpageObject webpage = new WXWebpageObject();// 创建
            webpage.webpageUrl = url.toString();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;// 标题
            msg.description = description;// 描述

            Bitmap thumb = null;
            // The thumbnail is always exactly 150x150 with filtering, whatever the source aspect
            // ratio; for example, a 600x300 image is squeezed to 150x150. A null bitmap uses
            // R.drawable.logo instead.
            if (imageBitmap != null) {
                thumb = Bitmap.createScaledBitmap(imageBitmap, 150, 150, true);
            } else {
                thumb = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.logo);
            }
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, written as text, tags this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // The scene is the only difference from showSessionWX, which uses WXSceneSession.
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 设置发送到朋友圈还是好友
            api.sendReq(req);

            // Dismiss, record and finish run only if every step above succeeded; if any step
            // throws, the catch skips all three and the panel stays open.
            colseWindows();
            AppBehavior.getAppBehavior().saveBehavior("ShareWXSceneTimeline",
                    type, type_id);
            activity.finish();

        } catch (Exception e) {

        }
    }

    /**
     * 初始化微信API,发送给微信的好友(会话session)
     */
    private void showSessionWX(Bitmap imageBitmap) {

        // 初始化
        try {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",
                    true);

            WXWebpageObject webpage = new WXWebpageObject();// 创建
            webpage.webpageUrl = url.toString();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;// 标题
            msg.description = description;// 描述
            // 设置缩略图

            Bitmap thumb = null;
            if (imageBitmap != null) {
                thumb = Bitmap.createScaledBitmap(imageBitmap, 150, 150, true);
            } else {
                thumb = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.logo);
            }
            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession; // 设置发送到朋友圈还是好友

            api.sendReq(req);
            colseWindows();
            AppBehavior.getAppBehavior().saveBehavior("ShareWXSceneSession",
                    type, type_id);
            activity.finish();
        } catch (Exception e) {

        }
    }

    /**
     * 分享给QQ好友
     */
    private void showQQ() {
        try {
            // A Tencent instance is created on every share, using the application context.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    context.getApplicationContext());

            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);// 设置分享类型
            bundle.putString("title", title);// 分享的标题
            bundle.putString("targetUrl", url);// 点击后的链接
            bundle.putString("summary", description);// 分享内容
            bundle.putString("imageUrl", imgPath);// 分享图片所在的URL
            // With a null listener no result is reported back, so the panel closes and the
            // activity finishes without waiting for the share outcome.
            mTencent.shareToQQ(activity, bundle, null);
            // 关闭分享窗口
            colseWindows();
            AppBehavior.getAppBehavior().saveBehavior("ShareQQ", type, type_id);
            activity.finish();
        } catch (Exception e) {

        }
    }

    /**
     * 发布到QQ空间
     */
    private void shareQzone() {

        try {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                    context.getApplicationContext());

            // This bundle differs from showQQ only in putting cflag where showQQ puts req_type.
            Bundle bundle = new Bundle();
            bundle.putInt("cflag", 1);// 分享时自动打开QQ空间
            bundle.putString("title", title);// 分享的标题
            bundle.putString("targetUrl", url);// 点击后的链接
            bundle.putString("summary", description);// 分享内容
            bundle.putString("imageUrl", imgPath);// 分享图片所在的URL

            mTencent.shareToQQ(activity, bundle, null);
            colseWindows();
            AppBehavior.getAppBehavior().saveBehavior("ShareQzone", type,
                    type_id);
            activity.finish();

        } catch (Exception e) {

        }
    }

    /**
     * Registers the app with the Weibo share SDK and builds a web-page message with a new GUID,
     * the title, the description, a 150x150 thumbnail and the url as actionUrl. It then starts web
     * authorization and sends the request with whatever token is stored.
     */
    private void showMultiWB(Bitmap imageBitmap) {
        try {
            // 创建微博分享接口实例
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
                    "YOUR_WEIBO_APP_KEY");

            // 1. 初始化微博的分享SDK
            mWeiboShareAPI.registerApp();
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

            // 2. 初始化网页对象
            WebpageObject webpageObject = new WebpageObject();
            webpageObject.identify = Utility.generateGUID();
            webpageObject.title = title;
            webpageObject.description = description;

            Bitmap thumb = null;
            if (imageBitmap != null) {
                thumb = Bitmap.createScaledBitmap(imageBitmap, 150, 150, true);
            } else {
                thumb = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.logo);
            }
            // 设置缩略图
            webpageObject.setThumbImage(thumb);

            webpageObject.actionUrl = url;
            weiboMessage.mediaObject = webpageObject;

            // 3. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;

            // 4. 授权后发送请求消息到微博，唤起微博分享界面
            AuthInfo authInfo = new AuthInfo(context,
                    "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

            // The token read just below comes from AccessTokenKeeper, which holds whatever an
            // earlier authorization saved, or "" when nothing is stored.
            mSsoHandler = new SsoHandler(activity, authInfo);
            mSsoHandler.authorizeWeb(new AuthListener());

            Oauth2AccessToken accessToken = AccessTokenKeeper
                    .readAccessToken(activity.getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }

            // A fresh AuthListener is passed here as well, so an authorization finished through
            // this request also saves its token.
            mWeiboShareAPI.sendRequest(activity, request, authInfo, token,
                    new AuthListener());
            colseWindows();
            AppBehavior.getAppBehavior().saveBehavior("ShareWeibo", type,
                    type_id);
            activity.finish();
        } catch (Exception e) {

        }

    }

    /**
     * 微博认证授权回调类，授权完成后保存 Token。
     */
    class AuthListener implements WeiboAuthListener {

        /**
         * Cancel and error callbacks do nothing, so no token is stored in either case.
         */
        @Override
        public void onCancel() {
        }

        /**
         * Parses the token from values and writes it through AccessTokenKeeper, where showMultiWB
         * reads it on the next share; then shows a toast.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken
                    .parseAccessToken(values);
            // 保存 Token 到 SharedPreferences
            AccessTokenKeeper.writeAccessToken(
                    activity.getApplicationContext(), mAccessToken);
            // Shows a toast after every successful authorization.
            Toast.makeText(
                    activity.getApplicationContext(),
                    "onAuthorizeComplete", Toast.LENGTH_SHORT)
                    .show();

        }

        @Override
        public void onWeiboException(WeiboException e) {
        }

    }

    /*
     * 分享Popupwindow
     */
    public void showPopupWindos() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);

        View popwindow_view = mLayoutInflater.inflate(
                R.layout.popupwindow_ocean, null);
        // Both dimensions are MATCH_PARENT, so the panel covers the screen; focusable true gives
        // it input focus.
        pwindow = new PopupWindow(popwindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        // 设置view
        pwindow.setContentView(popwindow_view);

        // 删除按钮
        clean_btn = (Button) popwindow_view.findViewById(R.id.clean_btn);
        clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
            }
        });

        // 微信好友
        weixin = (TextView) popwindow_view.findViewById(R.id.weixin);
        weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 加载网络图片后分享给微信好友
                thread = new LoadImageRunnable(handler_wx, imgPath);
                // Each tap starts a new thread that loads imgPath and then posts to handler_wx.
                new Thread(thread).start();// 将Runnable对象扔到线程里
            }
        });

        // 微信朋友圈
        pengyouquan = (TextView) popwindow_view.findViewById(R.id.pengyouquan);
        pengyouquan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                thread = new LoadImageRunnable(handler_wxPengyouquan, imgPath);
                new Thread(thread).start();// 将Runnable对象扔到线程里

            }
        });

        // 腾讯qq
        qq = (TextView) popwindow_view.findViewById(R.id.qq);
        qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // QQ and Qzone need no Bitmap, since they pass imgPath as a URL, so they run
                // directly on the click thread.
                showQQ();
            }
        });

        // qq空间
        qq_kongjian = (TextView) popwindow_view.findViewById(R.id.qq_kongjian);
        qq_kongjian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shareQzone();
            }
        });

        // 新浪微博
        weibo = (TextView) popwindow_view.findViewById(R.id.weibo);
        weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 加载网络图片后分享到微博
                thread = new LoadImageRunnable(handler_wb, imgPath);
                new Thread(thread).start();// 将Runnable对象扔到线程里
            }
        });
        // 以传入的布局作为弹窗的父视图，显示在底部
        View parent = LayoutInflater.from(context).inflate(resurce, null);
        // The anchor is a new view inflated from resurce; the panel is placed with Gravity.BOTTOM
        // and zero offsets.
        pwindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 关闭popwindows
     */
    private void colseWindows() {
        // pwindow is set only in showPopupWindos, so calling this before it throws a
        // NullPointerException, which the calling share method's catch absorbs.
        pwindow.dismiss();
    }

}
