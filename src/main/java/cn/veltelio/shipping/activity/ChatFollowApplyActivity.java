/*
 * Lists the follow requests passed in the intent extra "chatUser" through ChatFollowApplyAdapter;
 * Back simply closes the screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatFollowApplyAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.ChatUser;
import cn.salesuite.saf.inject.annotation.OnClick;

import java.util.List;

public class ChatFollowApplyActivity extends BaseActivity {

    private List<ChatUser> chatUser;

    private ListView listView;

    private ChatFollowApplyAdapter chatFollowApplyAdapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_follow_apply);

        listView = (ListView) findViewById(R.id.listView);
        Intent intent = getIntent();
        // The list arrives serialized in the intent, so the adapter works on a copy rather than
        // the sender's own list.
        chatUser = (List<ChatUser>) intent.getSerializableExtra("chatUser");

        // The activity is passed twice, once as context and once as a second argument, whose use
        // is up to the adapter.
        chatFollowApplyAdapter = new ChatFollowApplyAdapter(this,this,chatUser);
        listView.setAdapter(chatFollowApplyAdapter);
    }
    @OnClick(id = R.id.back)
    public void clickBack() {
        finish();
    }

}
