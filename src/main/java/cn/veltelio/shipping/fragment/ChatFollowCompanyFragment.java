/*
 * Lists the companies the user follows, read from the local database, and lets the user filter
 * them by typing. The shown list lives in a static field shared by every instance of the fragment.
 * onResume builds it from the database only when that field is null; otherwise it reuses the
 * stored list. Typing replaces the static list with the filtered result, so a later resume shows
 * the last filtered view. onDestroy clears the list so the next instance loads it again.
 */
package cn.veltelio.shipping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChatGroupListActivity;
import cn.veltelio.shipping.adapter.ChatFollowCompanyAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.domain.ChatCompany;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatFollowCompanyFragment extends BaseFragment{

    private PopupWindow pwindow;

    private RelativeLayout groupChat;

    private EditText search;

    private List<ChatCompany> companies;

    /**
     * Null until the first load and again after onDestroy; onResume uses that null to choose
     * between loading and reusing.
     */
    private static List<ChatCompany> chatCompanys;// 临时列表

    private ListView listView;
    private ChatFollowCompanyAdapter chatFollowCompanyAdapter;
    private DBManager dbManager;

    public ChatFollowCompanyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_chat_follow_common, null);

        // Must exist before onResume and before the search watcher fires, since both query through
        // it.
        dbManager = new DBManager(getActivity());

        initView(view);
        return view;
    }

    private void initView(View mView) {
        listView = (ListView) mView.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row only shows a toast; isNotFastClick drops repeated quick taps.
                if (AppUtils.isNotFastClick()) {
                    Toast.makeText(mContext, "公司详细页展示功能正在开发中，请稍等。。。", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // 添加聊天小组
        groupChat = (RelativeLayout) mView.findViewById(R.id.group_chat);
        groupChat.setVisibility(View.VISIBLE);
        groupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNotFastClick()) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        // The flag is passed as the string "true", not a boolean extra.
                        intent.putExtra("hide_Create_btn","true");
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });

        search = (EditText) mView.findViewById(R.id.txt_case);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The query filters by the typed text, the follow flag "Y" and the current
                // language, so an empty box matches whatever the database returns for an empty
                // filter.
                String Lan = AppPrefs.get(mContext).getLanguage();
                List<ChatCompany> companys = new ArrayList<ChatCompany>();

                companys = dbManager.getCompanyByIsFollow(s.toString(),"Y",Lan);

                // Replaces the shared list instead of filtering it, so onResume later redisplays
                // these filtered rows.
                chatCompanys = new ArrayList<ChatCompany>();
                int len = companys.size();

                for (int i = 0; i < len; i++) {
                    ChatCompany chatCompany = new ChatCompany(companys.get(i),mContext);
                    chatCompanys.add(chatCompany);
                }
                // Sorted by ChatCompany's natural ordering before a new adapter is built over the
                // sorted list.
                Collections.sort(chatCompanys);
                chatFollowCompanyAdapter = new ChatFollowCompanyAdapter(getActivity(), chatCompanys);
                listView.setAdapter(chatFollowCompanyAdapter);
            }
        });
    }

    /**
     * 初始化关注的公司
     */
    private void initFollowCompany() {
        companies = new ArrayList<>();
        // Overwrites the list created just above.
        companies = dbManager.getChatCompanyByIsFollow("Y");

        chatCompanys = new ArrayList<>();

        // With no followed companies no adapter is set, but the shared list stays empty rather
        // than null, so the next resume shows that empty list instead of querying again.
        if (companies.size() > 0) {

            int len = companies.size();
            for (int i = 0; i < len; i++) {
                ChatCompany company = new ChatCompany(companies.get(i),mContext);
                chatCompanys.add(company);
            }
            Collections.sort(chatCompanys);
            chatFollowCompanyAdapter = new ChatFollowCompanyAdapter(getActivity(), chatCompanys);
            listView.setAdapter(chatFollowCompanyAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null == chatCompanys){
            initFollowCompany();
        }else{
            // Reuses the cached rows without rereading the database.
            chatFollowCompanyAdapter = new ChatFollowCompanyAdapter(getActivity(), chatCompanys);
            listView.setAdapter(chatFollowCompanyAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the field is static, clearing it here affects every instance and forces a fresh
        // load on the next resume.
        chatCompanys = null;
    }
}
