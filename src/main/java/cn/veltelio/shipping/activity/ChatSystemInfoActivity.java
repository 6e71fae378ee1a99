/*
 * Opens the system-notice list. It clears the unread count stored for the system room, recomputes
 * the app badge from the remaining unread counts, and lists the stored system notices for the
 * logged-in user.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatSystemInfoAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;

public class ChatSystemInfoActivity extends BaseActivity {
    @InjectView
    private ListView resultListView;
    private DBManager dbManager;
    private ChatSystemInfoAdapter chatSystemInfoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_system_info);
        dbManager = new DBManager(this);
        // The system room's unread row is deleted before counting, which keeps system notices out
        // of the badge total set below.
        dbManager.delById("chatMessageCount", "room_id=?", new String[]{getString(R.string.systemGUID)});
        int allCount = dbManager.getChatMessageAllCount();
        // The field is also marked for injection; this lookup assigns it directly from the layout
        // by id.
        resultListView = (ListView) findViewById(R.id.resultListView);
        Util.getInstance().setBadgeNum(allCount, this);
        String myUserId = AppPrefs.get(this).getChatLogn().UserId;
        chatSystemInfoAdapter = new ChatSystemInfoAdapter(mContext, dbManager.getChatSystemInfoList(myUserId));
        resultListView.setAdapter(chatSystemInfoAdapter);
    }

    @OnClick(id = R.id.titleBack)
    public void clickBack() {
        finish();
    }
}
