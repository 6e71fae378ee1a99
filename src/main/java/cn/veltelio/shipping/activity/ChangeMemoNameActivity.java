/*
 * Lets the user edit the memo name of one chat contact, named by the "userId" intent extra.
 * onCreate loads that contact through DBManager and fills the text field. On confirm, a roster set
 * IQ with the new name goes to the XMPP server, then the same ChatUser is updated, saved through
 * DBManager, and the screen closes.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.NickNameIQ;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;

public class ChangeMemoNameActivity extends BaseActivity {

    private ChatUser chatUser;
    private EditText memoName;
    private String userId;
    private DBManager dbManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_memo_name);
        dbManager = new DBManager(this);
        userId = getIntent().getStringExtra("userId");
        memoName = (EditText) findViewById(R.id.memoName);
        // The lookup runs only for a non-blank id. The loaded ChatUser is kept so that
        // ChangeMemoName can update and save the same object.
        if (StringUtils.isNotBlank(userId)) {
            chatUser = dbManager.getChatUserById(userId);
        }

        if (StringUtils.isNotBlank(chatUser.getMemoName())) {
            memoName.setText(chatUser.getMemoName());
        } else {
            memoName.setText("");
        }
    }

    /**
     * Blank or whitespace-only input shows a toast and leaves the screen open. Otherwise the
     * server request goes out first, then the local record is saved.
     */
    public void ChangeMemoName(View view) {

        String newMemoName = memoName.getText().toString();

        if (StringUtils.isNotBlank(newMemoName)) {
            changNickName(newMemoName);
            chatUser.setMemoName(newMemoName);
            dbManager.updateMemoNameByChatUser(chatUser);
            finish();
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.memoname_no), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(id = R.id.back)
    public void goBack() {
        finish();
    }

    private void changNickName(String nickName) {
        String myUserId = AppPrefs.get(this).getChatLogn().UserId;
        NickNameIQ iq = new NickNameIQ("query", "jabber:iq:roster", userId + "@" + XmppConfig.SERVER_NAME, nickName);
        iq.setType(IQ.Type.set);
        iq.setFrom(myUserId + "@conference." + XmppConfig.SERVER_NAME + "/" + userId);
        try {
            XmppConfig.getInstance(mContext).sendStanza(iq);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }


}
