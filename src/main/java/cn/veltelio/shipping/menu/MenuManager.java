/*
 * Switches the main screen's bottom-menu tabs by showing one fragment per MenuType inside
 * R.id.content_frame and restyling the tab row to match. A clicked view is mapped to its position
 * in lltBottomList, and that position to a MenuType. show(int) then hides the current tab's
 * fragment and reuses the fragment found under the type's title tag, or creates and adds one. It
 * commits, records the type and highlights the row. One static instance is shared and is rebuilt
 * when a different FragmentManager is passed. lltBottomList and textList must match in size and
 * order, because menuSelected indexes both with one position.
 */
package cn.veltelio.shipping.menu;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.fragment.ChatFragment;
import cn.veltelio.shipping.fragment.HomeFragment;
import cn.veltelio.shipping.fragment.MineFragment;
import cn.veltelio.shipping.fragment.OrderFragment;
import cn.veltelio.shipping.utils.AppUtils;
import cn.salesuite.saf.log.L;
import cn.salesuite.saf.utils.SAFUtils;

import java.util.List;

public final class MenuManager {

    private static final String TAG = "MenuManager";
    /**
     * Written by menuSelected on every call, even when the index is outside the bottom list and no
     * styling changes.
     */
    public static int menuSelectedIndex = 0;

    private static MenuManager instance = null;
    private FragmentManager fragmentManager;
    private MenuType curType = null;

    List<LinearLayout> lltBottomList;
    List<TextView> textList;

    public ShippingApp app;

    private MenuManager(FragmentManager fragmentManager, List<LinearLayout> lltBottomList, List<TextView> textList) {
        this.fragmentManager = fragmentManager;

        this.lltBottomList = lltBottomList;
        this.textList = textList;
        // Runs before app is assigned, so the HOME tab is shown and highlighted as soon as an
        // instance is built.
        show(0);

        app = ShippingApp.getInstance();

    }

    /**
     * A new main screen (a new FragmentManager) gets a new instance; the same screen keeps its own.
     */
    public static MenuManager getInstantce(FragmentManager fragmentManager, List<LinearLayout> lltBottomList, List<TextView> textList) {
        // Compares by reference: the same FragmentManager keeps the old instance together with its
        // lists and current tab, even if new lists are passed.
        if (instance == null || instance.fragmentManager != fragmentManager) {
            instance = new MenuManager(fragmentManager, lltBottomList, textList);
        }
        return instance;
    }

    public static MenuManager getInstantce() {
        return instance;
    }

    public MenuType getCurType() {
        return curType;
    }

    /**
     * 显示与所点击底部菜单对应的页面，view 为空时返回 false
     *
     * @param view
     * @return
     */
    public boolean show(View view) {

        if (view != null) {
            int id = view.getId();
            int index = 0;
            // If no row has the clicked view's id, index stays 0, so an unknown view opens HOME.
            for (int x = 0, xlen = lltBottomList.size(); x < xlen; x++) {
                if (lltBottomList.get(x).getId() == id) {
                    index = x;
                    break;
                }
            }
            return show(index);
        }
        return false;
    }

    public boolean show(int index) {

        MenuType type = MenuType.getMenuTypeByIndex(index);
        L.dWithTag(TAG, SAFUtils.printObject(type));

        // Tapping the tab that is already current returns true without touching fragments or
        // styling.
        if (curType == type)
            return true;

        if (curType != null) {
            // hide commits its own transaction, separate from the one begun below.
            hide(curType);
        }

        // Fragments are added under their type's title, so this lookup reuses one that was added
        // earlier instead of creating a duplicate.
        Fragment fragment = fragmentManager.findFragmentByTag(type.getTitle());
        FragmentTransaction trx = fragmentManager.beginTransaction();
        if (fragment == null) {
            fragment = create(type,trx);
            if (fragment == null)
                return false;
        }

        // For a new fragment, create has already queued the add on trx, so the add and the show
        // are committed together.
        trx.show(fragment).commit();
        curType = type;

        //点选表现
        menuSelected(index);

        return true;
    }

    private static final String SPKey = "FragmentInfo";
    private SharedPreferences sp = null;
    private SharedPreferences.Editor editor;

    private Fragment create(MenuType type, FragmentTransaction trx) {
        Fragment fragment = null;

        sp = AppUtils.getSharedPreferences(SPKey);
        editor = sp.edit();

        switch (type) {
            case HOME:
                fragment = new HomeFragment();
                break;
            case ORDER:
                fragment = new OrderFragment();
                break;
            case SERVICE:
                fragment = new ChatFragment();
                break;
            case MINE:
                fragment = new MineFragment();
                break;
            default:
                break;
        }
        editor.commit();
        // A fragment built just above is never added yet, so every created fragment is queued into
        // the content frame under its title tag.
        if (fragment != null && !fragment.isAdded()) {
            trx.add(R.id.content_frame, fragment, type.getTitle());
        }
        return fragment;
    }

    public void hide(MenuType type) {
        Fragment fragment = fragmentManager.findFragmentByTag(type.getTitle());
        if (fragment != null) {
            // All four types are declared with removed false, so switching tabs only hides the old
            // fragment and keeps its state.
            if (type.hasRemoved()) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            } else {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.hide(fragment);
                ft.commit();

            }
        }
    }

    public boolean isFragmentExist(MenuType type){

        Fragment fragment = fragmentManager.findFragmentByTag(type.getTitle());
        return  (fragment != null);

    }


    public enum MenuType {
        HOME("首页", false),
        ORDER("订单", false),
        SERVICE("客服", false),
        MINE("我的", false);

        private final String title;
        private final boolean removed;

        private MenuType(String title, boolean removed) {
            this.title = title;
            this.removed = removed;
        }

        public static MenuType getMenuTypeByIndex(int index) {
            // Maps 0 to HOME through 3 to MINE; any other index gives null.
            return (index >= 0 && index < MenuType.values().length) ? MenuType.values()[index] : null;
        }

        public String getTitle() {
            return title;
        }

        public boolean hasRemoved() {
            return removed;
        }

    }

    public int getMenuCount(){

        // Counts the MenuType constants, giving 4.
        return MenuType.values() != null?MenuType.values().length:0;
    }


    /**
     * 菜单响应, 界面变更
     */
    public void menuSelected(int index) {

        //保存当前的选中菜单
        menuSelectedIndex = index;

        //显示
        int bottomSize = lltBottomList.size();

        // An index outside the bottom list leaves every row's styling unchanged.
        if (index >= 0 && index < bottomSize) {
            for (int x = 0, xLen = bottomSize; x < xLen; x++) {
                LinearLayout linearLayout = lltBottomList.get(x);
                // Clearing every row first leaves only the chosen row selected, shown in blue
                // (#0099cc) while the others turn grey (#b3b3b3).
                linearLayout.setSelected(false);//先全部取消选中
                TextView textView = textList.get(x);
                textView.setTextColor(Color.parseColor("#b3b3b3"));
            }
            lltBottomList.get(index).setSelected(true);
            textList.get(index).setTextColor(Color.parseColor("#0099cc"));


        }


    }


}
