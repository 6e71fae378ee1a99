/*
 * Application subclass that, once per process, reads the two service hosts and the contact number
 * from string resources, sets up the link SDK, image loader and push SDK, records the screen
 * width, and exposes itself through a static instance. Other classes read urlhost, urlChatHost and
 * phoneNum through getInstance, so those values exist only after onCreate has run. When a chat
 * login is stored, it also registers for push under an alias and starts the chat service.
 */
package cn.veltelio.shipping.app;

import android.content.Intent;
import android.util.Log;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.Service.ChatService;
import cn.veltelio.shipping.autoupate.CheckVersion;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.push.OPPOPushRecevier;
import cn.salesuite.saf.app.SAFApp;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zxinsight.MWConfiguration;
import com.zxinsight.VelteLioSDK;

import java.util.ArrayList;
import java.util.List;

public class ShippingApp extends SAFApp {

	private static ShippingApp mInstance;//单例

	/**
	 * 请求接口的根路径
	 */
	public String urlhost;
	public String urlChatHost;

	public static String uniqueId;//唯一id
	public static int screenWidth;//屏幕宽度
	private OPPOPushRecevier oppoPushRecevier;//oppo推送

	public String phoneNum;//联系电话

	@Override
	public void onCreate() {
		//图片缓存文件夹路径
		setFileDir("/shipping/images");
		super.onCreate();
		// getInstance returns null until this assignment, so anything built from it, such as
		// APIConstant's hosts, must not be touched earlier.
		mInstance = this;

		initConfig();

		initMW();

		initScreenSize();

		CheckVersion.checkUrl= urlhost + "version.txt";

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(config);

		MobSDK.init(this);

		// Push registration and the chat service are set up only when a chat login is stored;
		// getChatLogn is read again below rather than kept.
		if(AppPrefs.get(this).getChatLogn() != null){
			MobPush.getRegistrationId(new MobPushCallback<String>() {
				@Override
				public void onCallback(String registrationId) {
					Log.e("OPPOPushRecevier",  Thread.currentThread().getId() + " RegistrationId:" + registrationId);
				}
			});
			// Hyphens are stripped from the user id, so "ab-12-cd" gives the alias "ab12cd".
			MobPush.setAlias( AppPrefs.get(this).getChatLogn().UserId.replace("-",""));
			oppoPushRecevier = new OPPOPushRecevier();
			MobPush.addPushReceiver(oppoPushRecevier);
			// The chat session of the stored chat login
			startService(new Intent(this, ChatService.class));
		}
	}

	public static ShippingApp getInstance() {
		return mInstance;
	}


	/**
	 * Static and shared across the process; its contents stay until some code clears them.
	 */
	public static List<ChatUser> chatGroupUsers = new ArrayList<>();//群聊分享到外部的选中好友列表

	private void initMW() {
		MWConfiguration config = new MWConfiguration(this);
		config.setChannel("WanDouJia").setDebugModel(true)
				.setPageTrackWithFragment(true)
				//开启webview桥接功能
				.setWebViewBroadcastOpen(true)
				.setMLinkOpen()
				//1 表示新浪分享图片水平居左，0表示水平居中
				.setSharePlatform(0);

		VelteLioSDK.initSDK(config);
	}

	private void initConfig() {
		urlhost = this.getString(R.string.local_service_platform);//接口根地址
		urlChatHost = this.getString(R.string.chat_service_platform);//聊天接口地址
		phoneNum = this.getString(R.string.phoneNum);//联系电话
	}

	private void initScreenSize() {
		// Width in pixels from the application's display metrics, read once at startup.
		ShippingApp.screenWidth = this.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}
}
