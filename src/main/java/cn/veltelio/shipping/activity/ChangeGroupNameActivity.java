/*
 * Lets the user rename a chat group. initView reads the current name, group id and member list
 * from the intent, and submit checks for a non-blank name before calling ChangeGroupName, which
 * sends the rename through ChatCommonList. On a successful reply it rewrites the group's local
 * record and sends a batch group log with code "204" to the member ids. It then returns the new
 * name to the caller as the result. Back returns the name the screen was opened with.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.HttpResponseChat;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改群名字
 *
 */
public class ChangeGroupNameActivity extends BaseActivity {

    private EditText group_name;
    private TextView back;
    private String groupName;
    private String groupId;
    private DBManager dbManager;
    /**
     * Replaced by the intent extra in initView. Besides real members it may hold an entry whose
     * icon is "add_icon", which is filtered out before the log is sent.
     */
    private ArrayList<ChatUser> allGroupUsers;
    private Button submit_users;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_name);
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        allGroupUsers=new ArrayList<>();
        Intent intent = getIntent();
        groupName = intent.getStringExtra("groupName");
        groupId = intent.getStringExtra("groupId");
        allGroupUsers= (ArrayList<ChatUser>) intent.getSerializableExtra("allGroupUsers");
        group_name = (EditText) findViewById(R.id.group_name);
        group_name.setText(groupName);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调修改群后的群名
                Intent resultIntent=new Intent();
                // Returns the name the screen was opened with, still as RESULT_OK, so the caller
                // gets a name whether or not a rename happened.
                resultIntent.putExtra("groupName",groupName);
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        });
        submit_users = (Button) findViewById(R.id.submit_users);
        submit_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AppUtils.isNotFastClick treats as too quick are ignored before the
                // name is validated.
                if (AppUtils.isNotFastClick()){
                if (StringUtils.isNotBlank(group_name.getText().toString())) {
                    // The description argument is always sent empty.
                    ChangeGroupName(groupId, group_name.getText().toString(), "");
                } else {
                    Util.showBuilderDialog(getResources().getString(R.string.dialog_header), getResources().getString(R.string.msg_group_name), mContext);
                }}
            }
        });
    }

    /**
     * 修改群名字请求
     *
     * @param groupId
     * @param group_name
     * @param description
     */
    private void ChangeGroupName( final String groupId,  final String group_name,   String description) {
        dbManager = new DBManager(this);
        ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        // The request's name field carries the group id, and naturalName carries the new display
        // name.
        chatPageDetaill.name = groupId;
        chatPageDetaill.naturalName = group_name;
        chatPageDetaill.description = description;
        new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.RENAMEGROUP, this).execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                TypeReference<HttpResponseChat> typeReference = new TypeReference<HttpResponseChat>() {

                };
                HttpResponseChat httpResponseChat = JSON.parseObject(content, typeReference);
                // Only a Success reply changes anything; otherwise the screen stays open with no
                // message.
                if (httpResponseChat.Success) {
                    //修改群名后更新数据库
                    ChatUser chatUser = new ChatUser();
                    ChatUser chatUserById = new ChatUser();
                    // The starting capacity is the member count less one, sized for the list
                    // without the placeholder entry; it is only a starting size.
                    List<String> receiveGroupUsers=new ArrayList<>(allGroupUsers.size()-1);
                    chatUserById = dbManager.getChatUserById(groupId);
                    chatUser.setName(group_name);
                    chatUser.setUserId(groupId);
                    // Notification and blacklist states are copied from the stored row, so
                    // rewriting the group record under the new name keeps them.
                    chatUser.setNotificationState(chatUserById.getNotificationState());
                    chatUser.setBlacklistState(chatUserById.getBlacklistState());
                    dbManager.addChatUserData(chatUser, "G", "G");
                    //循环群聊列表拿出所有用户id，排除add_icon图标
                    for (int i = 0; i < allGroupUsers.size(); i++) {
                        if (!"add_icon".equals(allGroupUsers.get(i).getIcon())){
                            receiveGroupUsers.add(allGroupUsers.get(i).getUserId());
                        }
                    }
                    // The sender id is the chat login stored in AppPrefs.
                    String sendUserId=AppPrefs.get(mContext).getChatLogn().UserId;
                    //发送日志和通知，修改群聊名
                    Util.sendBatchGroupLog(mContext,  sendUserId, receiveGroupUsers,  "204", groupId, group_name);
                    //回调修改群后的群名
                    Intent resultIntent=new Intent();
                    resultIntent.putExtra("groupName",group_name);
                    setResult(RESULT_OK,resultIntent);
                    finish();
                }
            }

            @Override
            public void onFail(Throwable error) {
                // Failures are only logged; the user sees no message and the screen stays open.
                Log.e("ChangeGroupNameActivity", error.toString());
            }
        });
    }
}
