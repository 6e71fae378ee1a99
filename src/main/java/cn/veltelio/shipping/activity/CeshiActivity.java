/*
 * Test screen that shows a layout and, when a click on the send_notice view reaches onClick, posts
 * a sample notification with a fixed title and text through NotificationUtils.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.utils.NotificationUtils;

public class CeshiActivity extends BaseActivity implements View.OnClickListener{
    private Button sendn;
    //渠道ID
    public  static final String id = "channel_1";
    public  static final String name = "名字";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshi);

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_notice) {
            NotificationUtils notificationUtils = new NotificationUtils(this);
            notificationUtils.sendNotification("测试标题1", "测试内容", 1);
        }
    }
}
