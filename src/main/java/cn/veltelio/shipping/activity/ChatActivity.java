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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.CommonFragmentPagerAdapter;
import cn.veltelio.shipping.app.BaseFragmentActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.response.ChatUserResponse;
import cn.veltelio.shipping.fragment.ChatEmotionFragment;
import cn.veltelio.shipping.fragment.ChatFunctionFragment;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.ChatSendMesUtil;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.EmotionInputDetector;
import cn.veltelio.shipping.utils.GlobalOnItemClickManagerUtils;
import cn.veltelio.shipping.utils.MediaManager;
import cn.veltelio.shipping.utils.Util;
import cn.veltelio.shipping.utils.ait.AitManager;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

/**
 * 聊天对话界面
 */
public class ChatActivity extends BaseFragmentActivity {
    /**
     * 标题
     */
    private TextView chat_title;
    /**
     * ListView
     */
    private ListView chat_list;
    /**
     * 表情和功能切换
     */
    private ViewPager viewpager;
    /**
     * EditText
     */
    private EditText editText;

    private TextView voiceText;

    private ImageView emotionVoice;

    private ImageView emotionTool;
    /**
     * 键盘和表情布局
     */
    private RelativeLayout emotion_layout;
    /**
     * 表情
     */
    private ImageView emotionButton;
    /**
     * 跟多功能按钮
     */
    private ImageView emotionAdd;
    /**
     * 发送
     */
    private Button emotionSend;
    /**
     * ViewPgaer 多个fragment进行切换理器
     */
    private ArrayList<Fragment> fragments;
    /**
     * ViewPgaer适配器
     */
    private CommonFragmentPagerAdapter adapter;

    /**
     * 表情Fragment
     */
    private ChatEmotionFragment chatEmotionFragment;
    /**
     * 聊天功能Fragment
     */
    private ChatFunctionFragment chatFunctionFragment;
    /**
     * 要发送消息用户的id
     */
    private String toUserID = "";
    /**
     * 要发送消息用户的用户名
     */
    private String toUserName = "";
    /**
     * 房间ID
     */
    private String roomId = "";
    /**
     * 是不是群聊
     */
    private Boolean isGroup;
    /**
     * 聊天框状态
     */
    private ChatSendMesUtil chatSendMesUtil;
    /**
     * 获取群成员
     */
    private ChatFriend[] users;
    /**
     * 跳转 签名
     */
    private String sign = "";
    /**
     * 跳转标示
     */
    private boolean isClear;
    /**
     * 群成员详情
     */
    private TextView group_detail;
    private DBManager dbManager;
    private AitManager aitManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);
        chatFunctionFragment = new ChatFunctionFragment();
        initView();
        // The setup is posted to handlerInit from a background thread. handleMessage still runs on
        // the main thread, so it runs after onCreate returns, not during it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handlerInit.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        chat_title = (TextView) findViewById(R.id.chat_title);
        chat_list = (ListView) findViewById(R.id.chat_list);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        emotion_layout = (RelativeLayout) findViewById(R.id.emotion_layout);
        emotionVoice = (ImageView) findViewById(R.id.emotion_voice);
        emotionTool = (ImageView) findViewById(R.id.emotion_tool);
        editText = (EditText) findViewById(R.id.edit_text);
        voiceText = (TextView) findViewById(R.id.voice_text);
        emotionAdd = (ImageView) findViewById(R.id.emotion_add);
        emotionSend = (Button) findViewById(R.id.emotion_send);
        emotionButton = (ImageView) findViewById(R.id.emotion_button);
        group_detail = (TextView) findViewById(R.id.to_group_detail);
        // 添加多个fragment
        fragments = new ArrayList<Fragment>();
        chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);
        chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);
        // 装载fragment
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);// 设置起始位置
    }

    // 点击 返回
    @OnClick(id = R.id.back)
    public void clickBack() {
        MediaManager.pause();
        MediaManager.release();
        AppPrefs.get(this).setChatIsOpen("");
        // isGroup and chatSendMesUtil are set only inside handlerInit. If back is pressed before
        // that runs, both are still unset.
        if (isGroup) {
            // Clears the unread-count rows for this conversation. A group is keyed by room_id and
            // a single chat by send_user_id.
            dbManager.delById("chatMessageCount", "room_id=?", new String[]{roomId});
        } else {
            dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{toUserID});
        }
        // The message listener is removed only when a group chat (muc) is active, so that messages
        // are not delivered to a closed screen.
        if (chatSendMesUtil.muc != null && chatSendMesUtil.messageListener != null) {
            XmppConfig.getInstance(mContext).removeSyncStanzaListener(chatSendMesUtil.messageListener);
        }
        finish();
    }

    // 群详情
    @OnClick(id = R.id.to_group_detail)
    public void goToGroupDetail() {
        if (AppUtils.isNotFastClick()) {
            Intent intent = new Intent(mContext, ChatGroupDetailActivity.class);
            intent.putExtra("toUserID", roomId);
            intent.putExtra("toUserName", toUserName);
            ((ChatActivity) mContext).startActivityForResult(intent, 1);
            this.finish();
        }
    }

    /**
     * 聊天主进程
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerInit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on first load and again on request 1 in onActivityResult, so every field and
            // binding set here is created again on each pass.
            try {
                Intent intent = getIntent();
                dbManager = new DBManager(ChatActivity.this);
                toUserID = intent.getStringExtra("toUserID");
                toUserName = intent.getStringExtra("toUserName");
                roomId = intent.getStringExtra("roomId");
                isGroup = intent.getBooleanExtra("isGroup", false);
                // Intent extras are read here rather than in onCreate, because this block is also
                // the reload path.
                Util.judgeOnline(mContext);
                if (aitManager == null) {
                    aitManager = new AitManager(mContext, null, true);
                }
                // While a chat is open, its id is stored as the chat-open marker: the roomId for a
                // group, the toUserID for a single chat. Closing or stopping the screen resets it
                // to "".
                if (isGroup) {
                    AppPrefs.get(mContext).setChatIsOpen(roomId);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handlerGroupUser.sendEmptyMessage(1);
                        }
                    }).start();
                } else {
                    AppPrefs.get(mContext).setChatIsOpen(toUserID);
                }
                // 目录路径
                String dir = "/AppFileCrash/" + AppPrefs.get(mContext).getChatLogn().UserId + "/" + toUserID + "/";
                String appRootPath = AppUtils.getAppRootPath(dir, mContext);

                if (!isGroup) {
                    //设置聊天框title
                    ChatUser chatUserById = dbManager.getChatUserById(toUserID);
                    if (StringUtils.isNotBlank(chatUserById.getMemoName())) {
                        chat_title.setText(chatUserById.getMemoName());
                    } else {
                        String language = AppPrefs.get(mContext).getLanguage();
                        // The Chinese name from the intent is used when the language is unset or
                        // "zh". Any other language uses the stored English name.
                        if (StringUtils.isEmpty(language) || language.equals("zh")) {
                            chat_title.setText(toUserName);
                        } else {
                            chat_title.setText(dbManager.getChatUserById(toUserID).getEnName());
                        }
                    }
                }
                // 群详情按钮仅群聊显示
                if (isGroup) {
                    group_detail.setVisibility(View.VISIBLE);
                } else {
                    group_detail.setVisibility(View.GONE);
                }
                // 跳转方式判断（图片、视频、正常跳转）
                sign = intent.getStringExtra("sign");
                // 创建消息发送流程
                chatSendMesUtil = new ChatSendMesUtil();
                // The instance made on the line before is replaced by the one that with() returns.
                chatSendMesUtil = ChatSendMesUtil.with(ChatActivity.this).initChatList(chat_list).initChat(toUserID, isGroup, roomId);

                EmotionInputDetector.with(ChatActivity.this, chatSendMesUtil).setEmotionView(emotion_layout).setViewPager(viewpager).bindToContent(chat_list)
                        .bindToEditText(editText).bindToVoiceText(voiceText).bindToAddButton(emotionAdd).bindToEmotionButton(emotionButton)
                        .bindToSendButton(emotionSend).bindToVoiceButton(emotionVoice, emotionTool).build(appRootPath);
                GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(ChatActivity.this);
                globalOnItemClickManager.attachToEditText(editText);
                // 从图片或者视频跳转
                if (sign.equals("file")) {
                    // 发送文件
                    ArrayList<String> files = getIntent().getStringArrayListExtra("filePathList");
                    for (int i = 0; i < files.size(); i++) {
                        // Each file is uploaded as type 3. Type 2 below is used for images.
                        chatSendMesUtil.uploadFile(files.get(i), 3, 0);
                    }
                }
                if (sign.equals("img")) {
                    String imgPath = getIntent().getStringExtra("imgPath");
                    // isClear is set when returning from the group detail screen. The reload then
                    // skips sending the image a second time.
                    if (!isClear) {
                        chatSendMesUtil.uploadFile(imgPath, 2, 0);// 发送图片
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
            initData(roomId);
        }
    };

    /**
     * The same clean-up as in onStop. It also refreshes the app icon badge from the remaining
     * unread total, after this chat's count has been removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.pause();
        MediaManager.release();
        AppPrefs.get(this).setChatIsOpen("");
        //只允许当前界面哦可以接收消息，其他界面屏蔽消息
        if (chatSendMesUtil.muc != null && chatSendMesUtil.messageListener != null) {
            XmppConfig.getInstance(mContext).removeSyncStanzaListener(chatSendMesUtil.messageListener);
        }
        //关闭界面之后移除角标
        if (isGroup) {
            dbManager.delById("chatMessageCount", "room_id=?", new String[]{roomId});
        } else {
            dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{toUserID});
        }

        //设置应用角标
        int chatMessageAllCount = dbManager.getChatMessageAllCount();
        Util.getInstance().setBadgeNum(chatMessageAllCount, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MediaManager.pause();
        MediaManager.release();
        AppPrefs.get(this).setChatIsOpen("");
        if (AppUtils.animationDrawable != null) {
            AppUtils.animationDrawable.stop();
        }

        //只允许当前界面哦可以接收消息，其他界面屏蔽消息
        if (chatSendMesUtil.muc != null && chatSendMesUtil.messageListener != null) {
            XmppConfig.getInstance(mContext).removeSyncStanzaListener(chatSendMesUtil.messageListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1 is the group detail screen. The whole setup runs again, with image sending
            // turned off.
            case 1:
                isClear = true;
                //重新加载
                handlerInit.sendEmptyMessage(1);
                break;
            // Request 2 is passed on to the @-mention manager.
            case 2:
                if (aitManager != null) {
                    aitManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取群成员
     *
     * @param groupJid
     */
    private void initData(String groupJid) {
        dbManager = new DBManager(this);
        ChatPageDetaill d = new ChatPageDetaill();
        d.groupJid = groupJid;
        RxAsyncTask task = new ChatCommonList(JSON.toJSON(d).toString(), APIConstant.CHATGROUPMEMBERS, this);
        task.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String body) {
                ChatUserResponse response = JSON.parseObject(body, new TypeReference<ChatUserResponse>() {
                });
                // On an unsuccessful response, users and the title are left unchanged.
                if (response.Success) {
                    // 成功
                    users = response.Data;
                    chat_title.setText(toUserName + "(" + users.length + ")");
                }
            }

            @Override
            public void onFail(Throwable error) {
                Log.e("ChatService initData", error.toString());
            }
        });
    }
}
