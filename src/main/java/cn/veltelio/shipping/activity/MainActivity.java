/*
 * Shows the main screen with four bottom menus. The injected menu layouts and their labels go to
 * MenuManager as two lists. Menu clicks and the notification entry both switch pages through
 * MenuManager's show methods, so this activity keeps no page state of its own.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.menu.MenuManager;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;

import java.util.Arrays;
import java.util.List;

/**
 * 主页：底部四个菜单（首页、订单、客服、我的），页面由 MenuManager 放进 content_frame
 */
public class MainActivity extends BaseActivity {

    @InjectView
    LinearLayout menu_home;
    @InjectView
    LinearLayout menu_order;
    @InjectView
    LinearLayout menu_service;
    @InjectView
    LinearLayout menu_mine;
    @InjectView
    TextView text_home;
    @InjectView
    TextView text_order;
    @InjectView
    TextView text_service;
    @InjectView
    TextView text_mine;

    MenuManager menuManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both lists follow the order home, order, service, mine, so position i in one belongs to
        // the same menu as position i in the other.
        List<LinearLayout> lltBottomList = Arrays.asList(menu_home, menu_order, menu_service, menu_mine);
        List<TextView> textList = Arrays.asList(text_home, text_order, text_service, text_mine);
        // MenuManager receives the support fragment manager together with the lists and is kept in
        // a field for the click handler.
        menuManager = MenuManager.getInstantce(getSupportFragmentManager(), lltBottomList, textList);
        //从聊天通知进入时显示客服页
        if ("notification".equals(getIntent().getStringExtra("sign"))) {
            menuManager.show(MenuManager.MenuType.SERVICE.ordinal());
        }
    }

    @OnClick(ids = {R.id.menu_home, R.id.menu_order, R.id.menu_service, R.id.menu_mine})
    public void clickMenu(View view) {
        // The clicked layout is passed on as it is, and MenuManager works out which of the four it
        // is.
        menuManager.show(view);
    }
}
