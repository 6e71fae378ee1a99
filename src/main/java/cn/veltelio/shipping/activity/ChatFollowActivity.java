/*
 * Shows the user's follow lists as two swipeable tabs, followed friends and followed companies,
 * each one a fragment. Each fragment is given a title. setupWithViewPager ties the tabs to the
 * pager, and setTabsFromPagerAdapter builds the tabs from the adapter. A separate button swaps
 * this screen for ChatUnFollowActivity.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.FragmentAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.fragment.ChatFollowCompanyFragment;
import cn.veltelio.shipping.fragment.ChatFollowFriendFragment;
import cn.veltelio.shipping.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatFollowActivity extends FragmentActivity {

    private ViewPager viewPager;
    private TabLayout tabs;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_follow_slide);


        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);


        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    finish();
                }catch (Exception e){

                }

            }
        });


        TextView chatFriend = (TextView) findViewById(R.id.chat_friend);
        chatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Ignores rapid repeat taps so the other screen is not opened twice; this
                    // screen finishes so the two do not stack.
                    if (AppUtils.isNotFastClick()){
                        Intent intent = new Intent(ChatFollowActivity.this, ChatUnFollowActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }catch (Exception e){

                }

            }
        });

        List<BaseFragment> fragments = initFragments();
        FragmentAdapter adapter = new FragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabsFromPagerAdapter(adapter);
    }

    /**
     * 构造关注列表的Fragment
     *
     * @return Fragments
     */
    private List<BaseFragment> initFragments() {
        // Order sets tab order: friends first, then companies.
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        BaseFragment follow = new ChatFollowFriendFragment();
        follow.setTitle(getString(R.string.chat_follow_name));
        fragments.add(follow);
        BaseFragment followCompany = new ChatFollowCompanyFragment();
        followCompany.setTitle(getString(R.string.chat_follow_company));
        fragments.add(followCompany);
        return fragments;
    }
}
