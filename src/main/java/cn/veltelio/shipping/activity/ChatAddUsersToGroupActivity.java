/*
 * Lets the user pick more people for an existing chat group and then adds them through the server.
 * The group id and name come in as intent extras. The members picked in the single fragment go
 * into the shared static ShippingApp.chatGroupUsers list, which is reset here when the screen
 * opens and cleared by Back. On submit, initAddOfMucMembers sends the member ids to the server. If
 * the server reply is OK, it notifies each id, refreshes the stored group record, logs the change
 * and opens the group chat, closing this screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.FragmentAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.HttpResponseChat;
import cn.veltelio.shipping.fragment.ChatAddUsersToGroupFragment;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.ChatSendMesUtil;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.rxjava.RxAsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * 向群组里添加用户
 */
public class ChatAddUsersToGroupActivity extends FragmentActivity {
    private ViewPager viewPager;
    private Context context;
    /**
     * Static, so it is shared across instances; each initView replaces it with a manager bound to
     * the newest activity.
     */
    private static DBManager dbManager;
    /**
     * Public static, so other classes can read the current group id while this screen is open; it
     * keeps the last value after the screen closes.
     */
    public static String groupId; //所在群的id
    private Button submitUsers;
    private String groupName;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_chat_add_users_to_group);
        initView();
    }


    private void initView() {
        Intent intent = getIntent();
        context = ChatAddUsersToGroupActivity.this;
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("groupName");
        dbManager = new DBManager(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);


        submitUsers = (Button) findViewById(R.id.submit_users);
        submitUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against double taps, which would send the add request twice.
                if (AppUtils.isNotFastClick()) {
                    initAddOfMucMembers(groupId, groupName);
                }
            }
        });

        // Starts every visit with an empty selection, so picks left over from a previous visit are
        // not submitted again.
        ShippingApp.chatGroupUsers = new ArrayList<ChatUser>();

        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try{


                   // Clears the shared selection before leaving so it is not carried into another
                   // screen.
                   ShippingApp.chatGroupUsers.clear();
                   finish();
               }catch (Exception e){

               }
            }
        });





        List<BaseFragment> fragments = initFragments();
        FragmentAdapter adapter = new FragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);


    }

    /**
     * 构造添加群成员的Fragment
     *
     * @return Fragments
     */
    private List<BaseFragment> initFragments() {
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        BaseFragment mine = new ChatAddUsersToGroupFragment();
        fragments.add(mine);
        return fragments;
    }


    /**
     * 向群组内添加成员的接口调用
     */
    private void initAddOfMucMembers(final String roomid, final String roomName) {
        //然后调用接口进行添加

        ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        final List<String> ids = new ArrayList<>();

        //自己


        final  String userId = AppPrefs.get(this).getChatLogn().UserId;

        // The current user's own id is always the first entry. A group with two picked users
        // therefore sends ids of size 3: self plus the two picks.
        ids.add(userId);

        int addGroupUserSize = ShippingApp.chatGroupUsers.size();
        for (int i = 0; i < addGroupUserSize; i++) {
            ids.add(ShippingApp.chatGroupUsers.get(i).getUserId());
        }

        chatPageDetaill.ids = ids;
        // The request names the group through roomGroupId, while the notification built below uses
        // the roomid field of a fresh ChatPageDetaill.
        chatPageDetaill.roomGroupId =roomid;

        LoadingDailog loadingDailog = new LoadingDailog(this);
        new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATADDOFMUCMEMBERS,this,loadingDailog).execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                HttpResponseChat httpResponse = JSON.parseObject(result, new TypeReference<HttpResponseChat>() {
                });

                // Only an OK status goes on. Any other status ends silently, with no message and
                // the screen left open.
                if (httpResponse.isOkStatus()){

                    ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
                    chatPageDetaill.roomid =roomid;

                    ChatMessage chatMessage =new ChatMessage();
                    chatMessage.data = chatPageDetaill;
                    // Type 5 with subType 201 marks this as an "add group members" notice; the
                    // same "201" code is passed to the batch log below.
                    chatMessage.type= 5;//通知
                    chatMessage.subType =201;//添加群成员
                    Message message = new Message();
                    message.setBody(JSON.toJSONString(chatMessage));
                    int idsSize = ids.size();

                    // Every id gets the notice, including the current user at index 0, so this
                    // device's own client also sees the change.
                    for (int i = 0; i < idsSize; i++) {
                        //向群成员发送消息

                        ChatSendMesUtil.with(ChatAddUsersToGroupActivity.this).sendGroupNotification(message,ids.get(i));
                    }



                    /***保存日志***/

                    ChatUser cu = new ChatUser();
                    ChatUser chatUser = new ChatUser();
                    // The existing record for this group is read so that its notification and
                    // blacklist states can be copied onto the new record instead of being reset.
                    chatUser = dbManager.getChatUserById(roomid);
                    cu.setName(roomName); //群名称
                    cu.setUserId(roomid);  //群 id

                    cu.setNotificationState(chatUser.getNotificationState());
                    cu.setBlacklistState(chatUser.getBlacklistState());

                    // Stores the group under its own id with the "G" markers, using the name
                    // passed into this method.
                    dbManager.addChatUserData(cu, "G", "G");//将群信息存入

                    String myId = AppPrefs.get(context).getChatLogn().UserId;
                    Util.sendBatchGroupLog(context, myId, ids, "201", roomid, roomName);

                    Intent intent = new Intent(ChatAddUsersToGroupActivity.this, ChatActivity.class);

                    intent.putExtra("roomId",roomid);

                    // For a group chat, toUserID carries the current user's own id; the group
                    // itself is named by roomId and isGroup.
                    intent.putExtra("toUserID", AppPrefs.get(ChatAddUsersToGroupActivity.this).getChatLogn().UserId);
                    intent.putExtra("toUserName",roomName);

                    intent.putExtra("isGroup", true);
                    intent.putExtra("sign", "chat");

                    startActivity(intent);
                    // Finishing here means Back from the chat does not return to the member
                    // picker.
                    ChatAddUsersToGroupActivity.this.finish();

                }



            }

            @Override
            public void onFail(Throwable error) {
                // A transport failure is only logged; the user gets no feedback and the selection
                // stays in place.
                Log.e("initAddOfMucMembers", error.toString());
            }
        });

    }
}
