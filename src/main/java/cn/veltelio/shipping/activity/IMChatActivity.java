/*
 * Runs an instant-messaging chat screen with one peer, topped by a header that summarises a
 * freight rate or an order. onCreate calls initView, which reads the intent extras, binds the
 * views, builds the SKUOcean summary and fills the header through initOceanDetail. A background
 * thread then posts to handlerInit, which opens the chat session through ChatSendMesIMUtil,
 * auto-sends the summary and any attached file or image, and wires the input bar. onStop,
 * onDestroy and the back button release audio, clear the open-chat flag in AppPrefs and, on
 * leaving, clear the peer's unread-count rows.
 */
package cn.veltelio.shipping.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.CommonFragmentPagerAdapter;
import cn.veltelio.shipping.app.BaseFragmentActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.OceanGenerationResult;
import cn.veltelio.shipping.domain.OceanResult;
import cn.veltelio.shipping.domain.SKUOcean;
import cn.veltelio.shipping.domain.http.response.ChatUserResponse;
import cn.veltelio.shipping.fragment.ChatEmotionFragment;
import cn.veltelio.shipping.fragment.ChatFunctionFragment;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.ChatSendMesIMUtil;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.EmotionInputDetector;
import cn.veltelio.shipping.utils.GlobalOnItemClickManagerUtils;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.veltelio.shipping.utils.MediaManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class IMChatActivity extends BaseFragmentActivity {

	/**
	 * These hold empty strings only until handlerInit copies the intent extras over them, so they
	 * are null if an extra is absent.
	 */
	private String toUserID = "";
	private String toUserName = "";
	private String roomId = "";
	private ListView chat_list ;
	private ImageView emotion_voice, emotion_tool;
	private TextView chat_title, add_friend;
	private RelativeLayout emotion_layout;

	private ChatSendMesIMUtil chatSendMesUtil;

	private ViewPager viewpager;
	private EditText editText;
	private TextView voiceText;
	private Button emotion_send;
	private ImageView emotion_add;
	private ImageView emotion_button;
	/**
	 * Static, so every instance of this activity shares whichever DBManager was built last, by
	 * handlerInit or by initData.
	 */
	private static DBManager dbManager;
	private ArrayList<Fragment> fragments;
	private ChatEmotionFragment chatEmotionFragment;
	private CommonFragmentPagerAdapter adapter;
	/**
	 * Chooses what handlerInit sends on open: "file" uploads each path in the filePathList extra
	 * and "img" uploads imgPath; any other value sends nothing extra.
	 */
	private String sign = "";
	/**
	 * Stays false in this class and is passed to initChat as is.
	 */
	private Boolean isGroup = false;
	private ChatFriend users[];
	private ChatFunctionFragment chatFunctionFragment = new ChatFunctionFragment();
	/**
	 * Set by onActivityResult before setup reruns, so the img branch skips re-uploading the
	 * intent's imgPath.
	 */
	private boolean isClear;
	private Boolean isFriend;
	private String type="";
	/**
	 * Summary auto-sent when the chat opens: taken from the "order" extra when isOrder is set,
	 * otherwise built from the oceanGeneration or ocean result extra.
	 */
	private SKUOcean skuOcean;

	private ImageView image;
	private TextView portBegin, portEnd;
	private TextView price_one, price_two;
	private TextView week;
	private LinearLayout linearLayout_detail;
	private boolean isOrder = false;
	private RelativeLayout relativeLayout;
	private ImageView is_general, is_dg, is_chemicals, is_ref, is_special;

	private OceanGenerationResult oceanGenerationResult;

	private OceanResult oceanResult ;

	private String OceanFreightId;

	private ImageLoader uImageLoad = ImageLoader.getInstance();

	// Sets up the chat session on the main thread once the views exist
	@SuppressLint("HandlerLeak")
	private Handler handlerInit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// All steps share one try, so the first exception (for example a missing "sign" extra
			// making sign.equals throw) is logged under ChatActivityInit and the steps after it
			// are skipped.
			try {
				Intent intent = getIntent();
				dbManager = new DBManager(IMChatActivity.this);

				toUserID = intent.getStringExtra("toUserID");
				toUserName = intent.getStringExtra("toUserName");
				roomId = intent.getStringExtra("roomId");
				isFriend = intent.getBooleanExtra("isFriend", false);
				// Marks this peer as the open chat; back, onStop and onDestroy reset the flag to
				// "".
				AppPrefs.get(IMChatActivity.this.mContext).setChatIsOpen(toUserID);
				// Per-login, per-peer folder, handed to EmotionInputDetector.build below.
				String path = AppUtils.getAppRootPath(
						"/AppFileCrash/"
								+ AppPrefs.get(IMChatActivity.this.mContext)
										.getChatLogn().UserId + "/" + toUserID
								+ "/", IMChatActivity.this.mContext);
				ChatUser chatUser = dbManager.getChatUserById(toUserID);
				// A memo name wins. Otherwise a stored language that is non-empty and not "zh"
				// selects the peer's English name from the database, and anything else falls back
				// to the toUserName extra.
				if (StringUtils.isNotBlank(chatUser.getMemoName())) {
					chat_title.setText(chatUser.getMemoName());
				} else {
					String zh = AppPrefs.get(IMChatActivity.this.mContext)
							.getLanguage();
					if (!StringUtils.isEmpty(zh) && !zh.equals("zh"))
						chat_title
								.setText(dbManager.getChatUserById(toUserID)
										.getEnName());
					else
						chat_title.setText(toUserName);
				}
				// The add-friend action shows only when the intent says the peer is not yet a
				// friend.
				if (isFriend) {
					add_friend.setVisibility(View.GONE);
				} else {
					add_friend.setVisibility(View.VISIBLE);
				}
				sign = intent.getStringExtra("sign");
				chatSendMesUtil = new ChatSendMesIMUtil();
				// The chain replaces the instance built on the line above; initChatList binds the
				// list before initChat opens the session, and both finish before the auto-send
				// below uses the result.
				chatSendMesUtil = ChatSendMesIMUtil.with(IMChatActivity.this)
						.initChatList(chat_list)
						.initChat(toUserID, isGroup, roomId);
				// Order screens send the order summary and rate screens send the rate summary,
				// both from skuOcean.
				if (isOrder) {
					chatSendMesUtil.autoOrderSendMessage(skuOcean);
				} else {
					chatSendMesUtil.autoSKUSendMessage(skuOcean);
				}
				// Binds the emoji pager, text box, voice text and the add, emoji, send and voice
				// buttons to the same sender.
				EmotionInputDetector.with(IMChatActivity.this,
						chatSendMesUtil, "imChatType")
						.setEmotionView(emotion_layout).setViewPager(viewpager)
						.bindToContent(chat_list).bindToEditText(editText)
						.bindToVoiceText(voiceText).bindToAddButton(emotion_add)
						.bindToEmotionButton(emotion_button)
						.bindToSendButton(emotion_send)
						.bindToVoiceButton(emotion_voice, emotion_tool)
						.build(path);
				GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils
						.getInstance(IMChatActivity.this);
				globalOnItemClickManager.attachToEditText(editText);
				// Each path in the list is uploaded in order with the arguments 3 and 0.
				if (sign.equals("file")) {
					ArrayList<String> list_path = new ArrayList<String>();
					list_path = getIntent().getStringArrayListExtra(
							"filePathList");
					int lenth = list_path.size();
					for (int i = 0; i < lenth; i++) {
						String filePath = list_path.get(i);
						chatSendMesUtil.uploadFile(filePath, 3, 0);
					}
				}
				if (sign.equals("img")) {
					String imgPath = getIntent().getStringExtra("imgPath");
					// False on first open; after onActivityResult it is true, so the same image is
					// not sent twice.
					if (!isClear) {
						chatSendMesUtil.uploadFile(imgPath, 2, 0);
					}
				}
			} catch (Exception e) {
				Log.e("ChatActivityInit", e.toString());
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerGroupUser = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message to this handler fetches the member count for roomId and shows it in the
			// title.
			initData(roomId);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_im);
		initView();
		// The thread only posts a message. handlerInit's no-argument constructor bound it to the
		// thread that built the activity, so setup runs there after onCreate returns, once
		// initView has bound every view it touches.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handlerInit.sendEmptyMessage(1);
			}
		}).start();
	}

	private void initView() {
		Intent intent = getIntent();
		// When isOrder is false a non-null "type" extra is needed, because type.equals is called
		// on it. "oceanGeneration" and "ocean" fill the header, and any other value leaves
		// skuOcean null.
		type = intent.getStringExtra("type");
		isOrder = intent.getBooleanExtra("isOrder", false);
		chat_list = (ListView) findViewById(R.id.chat_list);
		chat_title = (TextView) findViewById(R.id.chat_title);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		emotion_layout = (RelativeLayout) findViewById(R.id.emotion_layout);
		emotion_voice = (ImageView) findViewById(R.id.emotion_voice);
		emotion_tool = (ImageView) findViewById(R.id.emotion_tool);
		editText = (EditText) findViewById(R.id.edit_text);
		voiceText = (TextView) findViewById(R.id.voice_text);
		emotion_add = (ImageView) findViewById(R.id.emotion_add);
		emotion_send = (Button) findViewById(R.id.emotion_send);
		emotion_button = (ImageView) findViewById(R.id.emotion_button);
		add_friend = (TextView) findViewById(R.id.to_add_friend);
		// Order mode hides the rate details and shrinks the header container to 44dp via
		// Util.dip2px.
		if(isOrder){
			linearLayout_detail= (LinearLayout) findViewById(R.id.linearLayout);
			linearLayout_detail.setVisibility(View.GONE);
			skuOcean = (SKUOcean) intent
					.getSerializableExtra("order");
			relativeLayout = (RelativeLayout) findViewById(R.id.re_imChat);
			ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
			params.height = Util.dip2px(this, 44.0f);
			relativeLayout.setLayoutParams(params);
		}else{
			is_general = (ImageView)findViewById(R.id.is_general);
			is_dg = (ImageView)findViewById(R.id.is_dg);
			is_chemicals = (ImageView)findViewById(R.id.is_chemicals);
			is_ref = (ImageView)findViewById(R.id.is_ref);
			is_special = (ImageView)findViewById(R.id.is_special);

			price_one = (TextView) findViewById(R.id.price1);
			week = (TextView) findViewById(R.id.week);
			price_two = (TextView) findViewById(R.id.price2);
			image = (ImageView) findViewById(R.id.image);
			portBegin = (TextView) findViewById(R.id.portBegin);
			portEnd = (TextView) findViewById(R.id.portEnd);

			if(type.equals("oceanGeneration")){
				oceanGenerationResult = (OceanGenerationResult)intent.getSerializableExtra("oceanGenerationResult");
				skuOcean = new SKUOcean(oceanGenerationResult);
				// Generated rates have no second price row; plain ocean rates show one.
				price_two.setVisibility(View.GONE);
			}else if(type.equals("ocean")) {
				oceanResult = (OceanResult)intent.getSerializableExtra("oceanResult");
				skuOcean = new SKUOcean(oceanResult);
				price_two.setVisibility(View.VISIBLE);
			}
			initOceanDetail();
		}

		// Page 0 is the emoji picker and page 1 the function panel; the pager opens on the emoji
		// page.
		fragments = new ArrayList<Fragment>();
		chatEmotionFragment = new ChatEmotionFragment();
		fragments.add(chatEmotionFragment);
		chatFunctionFragment = new ChatFunctionFragment();
		fragments.add(chatFunctionFragment);
		adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
	}

	@OnClick(id = R.id.chat_exit)
	public void clickBack(){
		// Leaving the chat stops any playing voice clip, clears the open-chat flag and deletes
		// this peer's chatMessageCount rows before finishing.
		MediaManager.pause();
		MediaManager.release();
		AppPrefs.get(this).setChatIsOpen("");
		dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{toUserID});
		dbManager.getChatMessageAllCount();
		finish();
	}

	@OnClick(id = R.id.to_add_friend)
	public void goToGroupDetail(){
		// Debounces repeated taps so only one friend request goes out per quick burst.
		if(AppUtils.isNotFastClick()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Sends an XMPP subscription to the peer's id at SERVER_NAME and logs event
					// "101"; both network calls stay off the main thread.
					XmppConfig.sendSubscribe(toUserID + "@"
							+ XmppConfig.SERVER_NAME, mContext);
					String userId = AppPrefs.get(mContext).getChatLogn().UserId;
					Util.sendSingleLog(mContext, userId, toUserID, "101");
				}
			}).start();
			// The toast shows at once, without waiting for the request thread to finish.
			Toast.makeText(this.mContext,
					getResources().getString(R.string.is_sended), Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaManager.pause();
		MediaManager.release();
		// The message listener is removed only when both the multi-user chat and its listener
		// exist.
		if(null!=chatSendMesUtil.muc){
			if(null!=chatSendMesUtil.messageListener){
				chatSendMesUtil.muc.removeMessageListener(chatSendMesUtil.messageListener);
			}
		}
		AppPrefs.get(this).setChatIsOpen("");
		dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{toUserID});
		// The badge is reset to the total unread count left after this peer's rows are deleted.
		int chatMessageAllCount = dbManager.getChatMessageAllCount();
		Util.getInstance().setBadgeNum(chatMessageAllCount, this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MediaManager.pause();
		MediaManager.release();
		AppPrefs.get(this).setChatIsOpen("");
		// Stopping also detaches the room message listener; only onActivityResult reruns the setup
		// that creates a new sender.
		if(null!=chatSendMesUtil.muc){
			if(null!=chatSendMesUtil.messageListener){
				chatSendMesUtil.muc.removeMessageListener(chatSendMesUtil.messageListener);
			}
		}
		// Stops the shared voice-playback animation if one is running.
		if(null != AppUtils.animationDrawable){
			AppUtils.animationDrawable.stop();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 reruns the whole setup with isClear set.
		if (requestCode == 1) {
			isClear = true;
			handlerInit.sendEmptyMessage(1);
		}
	}

	private void initData(String groupjid) {
		// Serialises a ChatPageDetaill holding only the group JID with fastjson and posts it to
		// the group-members endpoint.
		dbManager = new DBManager(IMChatActivity.this);
		ChatPageDetaill groupId = new ChatPageDetaill();
		groupId.groupJid = groupjid;
		new ChatCommonList(JSON.toJSON(groupId).toString(),
				APIConstant.CHATGROUPMEMBERS, this).execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				TypeReference<ChatUserResponse> type = new TypeReference<ChatUserResponse>() {
				};
				ChatUserResponse chatUserResponse = JSON.parseObject(content,
						type);
				if (chatUserResponse.Success) {
					users = chatUserResponse.Data;
					// For example, toUserName "Ops" with 5 members gives the title "Ops(5)". The
					// title is unchanged when Success is false.
					chat_title.setText(toUserName + "(" + users.length + ")");
				}
			}

			@Override
			public void onFail(Throwable error) {
				Log.e("ChatService initData", error.toString());
			}
		});
	}


	private void initOceanDetail() {
		if(type.equals("oceanGeneration")) {
			OceanGenerationResult oceanGenerationResult1 = oceanGenerationResult;

			// The freight id is read before the null check on the next line, so that check never
			// sees a null result that reached this line.
			OceanFreightId = oceanGenerationResult1.BookingCharge.OceanFreightId;

			if (oceanGenerationResult1 != null) {
				if (StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.sort_name)) {
					// The carrier logo is loaded from URL_HOST + "/Carrier/" + sort_name + ".png"
					// by Universal Image Loader.
					String url = APIConstant.URL_HOST + "/Carrier/" + oceanGenerationResult1.BookingCharge.sort_name + ".png";
					uImageLoad.displayImage(url, image);
				}

				if (StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.location_name)) {
					portBegin.setText(oceanGenerationResult1.BookingCharge.location_name);
				}
				if (StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.discharge_port_name)) {
					portEnd.setText(oceanGenerationResult1.BookingCharge.discharge_port_name);
				}

				// Blank prices become "-": ctn_20 "1200", ctn_40 blank, ctn_40_hq "2300" and
				// ctn_45_hq blank give "1200 / - / 2300 / -".
				StringBuffer p1 = new StringBuffer()
						.append(StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.ctn_20) ? oceanGenerationResult1.BookingCharge.ctn_20 : "-").append(" / ")
						.append(StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.ctn_40) ? oceanGenerationResult1.BookingCharge.ctn_40 : "-").append(" / ")
						.append(StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.ctn_40_hq) ? oceanGenerationResult1.BookingCharge.ctn_40_hq : "-").append(" / ")
						.append(StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.ctn_45_hq) ? oceanGenerationResult1.BookingCharge.ctn_45_hq : "-");
				price_one.setText(p1);

				StringBuffer weekText = new StringBuffer();
				if (StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.shipping_line)) {
					weekText.append(oceanGenerationResult1.BookingCharge.shipping_line);
				}
				// The separators are appended even when a field is blank, so the line keeps the
				// shape "line | ( start-end ) | position | payment: type | ".
				weekText.append(" | ( ");
				if (StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.begin_date)) {
					// Characters 5 to 9 are kept, the MM-dd part of a yyyy-MM-dd value. Non-blank
					// strings shorter than 10 characters throw StringIndexOutOfBoundsException.
					weekText.append(oceanGenerationResult1.BookingCharge.begin_date.substring(5, 10));
				}
				weekText.append("-");
				if (StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.expired_date)) {
					weekText.append(oceanGenerationResult1.BookingCharge.expired_date.substring(5, 10));
				}
				weekText.append(" ) | ");
				if (StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.shipPosition)) {
					weekText.append(LanguageUtil.setOceanLanage(oceanGenerationResult1.BookingCharge.shipPosition, mContext));
				}
				weekText.append(" | ");
				if (StringUtils.isNotBlank(oceanGenerationResult1.BookingCharge.payment_type)) {
					weekText.append(getString(R.string.ocean_payment) + ":" + oceanGenerationResult1.BookingCharge.payment_type);
				}
				weekText.append(" | ");
				week.setText(weekText);

				// Cargo-type icons are only switched to VISIBLE here, never hidden, so their
				// layout default applies to false flags.
				if(oceanGenerationResult1.BookingCharge.is_chemicals){
					is_chemicals.setVisibility(View.VISIBLE);
				}
				if(oceanGenerationResult1.BookingCharge.is_dg){
					is_dg.setVisibility(View.VISIBLE);
				}
				if(oceanGenerationResult1.BookingCharge.is_general){
					is_general.setVisibility(View.VISIBLE);
				}
				if(oceanGenerationResult1.BookingCharge.is_ref){
					is_ref.setVisibility(View.VISIBLE);
				}
				if(oceanGenerationResult1.BookingCharge.is_special){
					is_special.setVisibility(View.VISIBLE);
				}
			}
		}else if(type.equals("ocean")){
			OceanResult oceanResult1 = oceanResult;

			OceanFreightId = oceanResult1.OceanFreightId;

			if(oceanResult1!=null){
				if(StringUtils.isNotBlank(oceanResult1.SortName)){
					String url =  APIConstant.URL_HOST + "/Carrier/" + oceanResult1.SortName + ".png";
					uImageLoad.displayImage(url,image);
				}
				// The terminal name is preferred, and the plain port name is the fallback for each
				// end.
				if(StringUtils.isNotBlank(oceanResult1.LoadingPortTerminalName)){
					portBegin.setText(oceanResult1.LoadingPortTerminalName);
				}else{
					portBegin.setText(oceanResult1.LoadingPortName);
				}
				if(StringUtils.isNotBlank(oceanResult1.DischargePortTerminalName)){
					portEnd.setText(oceanResult1.DischargePortTerminalName);
				}else{
					portEnd.setText(oceanResult1.DischargePortName);
				}


				StringBuffer p1 = new StringBuffer()
						.append(StringUtils.isNotBlank( oceanResult1.Ctn20Int) ? oceanResult1.Ctn20Int : "-").append(" / ")
						.append(StringUtils.isNotBlank(oceanResult1.Ctn40Int) ? oceanResult1.Ctn40Int : "-").append(" / ")
						.append(StringUtils.isNotBlank(oceanResult1.Ctn40HqInt) ? oceanResult1.Ctn40HqInt : "-");
				price_one.setText(p1);

				StringBuffer weekText = new StringBuffer();
				if(StringUtils.isNotBlank(oceanResult1.Sailing)) {
					// Sailing must parse as an int from 1 to 7 for getWeek; a non-numeric value
					// throws NumberFormatException.
					weekText.append(getWeek(Integer.parseInt(oceanResult1.Sailing)));
				}
				weekText.append(" | ( ");
				if(StringUtils.isNotBlank( oceanResult1.BeginDate)) {
					weekText.append(oceanResult1.BeginDate.substring(5, 10));
				}
				weekText.append("-");
				if(StringUtils.isNotBlank( oceanResult1.ExpiredDate)) {
					weekText.append(oceanResult1.ExpiredDate.substring(5, 10));
				}
				weekText.append(" ) | ");
				if(StringUtils.isNotBlank( oceanResult1.TranshipPortName1)){
					weekText.append(oceanResult1.TranshipPortName1);
				}else {
					weekText.append("-");
				}
				weekText.append(" | ") ;
				// A missing transit time shows as "-" followed by the day unit, so the column is
				// never empty.
				if(StringUtils.isNotBlank(oceanResult1.Days)){
					weekText.append(oceanResult1.Days+getString(R.string.ocean_day));
				}else {
					weekText.append("-"+getString(R.string.ocean_day));
				}
				weekText.append(" | ") ;
				if(StringUtils.isNotBlank(oceanResult1.ShipPositionName)){
					weekText.append(LanguageUtil.setOceanLanage(oceanResult1.ShipPositionName,mContext));
				}
				week.setText(weekText);

				// The second row shows the maximum 20', 40' and 40'HQ prices with the same "-"
				// rule, for example "1500 / - / -".
				StringBuffer p2 = new StringBuffer()
						.append(StringUtils.isNotBlank( oceanResult1.MaxCtn20) ? oceanResult1.MaxCtn20 : "-").append(" / ")
						.append(StringUtils.isNotBlank(oceanResult1.MaxCtn40) ? oceanResult1.MaxCtn40 : "-").append(" / ")
						.append(StringUtils.isNotBlank(oceanResult1.MaxCtn40Hq) ? oceanResult1.MaxCtn40Hq : "-");
				price_two.setText(p2);
			}
		}
	}

	// Maps a 1-based sailing day (1 = Monday) to its localized name
	public String  getWeek(int day){
		String[] weeks = new String[]{mContext.getString(R.string.monday),mContext.getString(R.string.tuesday),mContext.getString(R.string.wednesday),mContext.getString(R.string.thursday),mContext.getString(R.string.friday),mContext.getString(R.string.saturday),mContext.getString(R.string.sunday)};
		// Only 1 to 7 are valid: 3 gives weeks[2], the Wednesday string, while 0 or 8 throw
		// ArrayIndexOutOfBoundsException.
		return weeks[day-1];
	}
}
