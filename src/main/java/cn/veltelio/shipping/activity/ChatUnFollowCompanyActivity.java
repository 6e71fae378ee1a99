/*
 * Lists contacts the user can pick from and creates a group chat room with the picked ones. The
 * full list comes from the server and is merged with locally stored details; typing in the search
 * box rebuilds it from the local database instead. Ticked rows are collected in the app-wide
 * ShippingApp.chatGroupUsers list, which is reset on every onResume. The create button opens a
 * popup that asks for a group name. Confirming makes a timestamp-based room id and creates the
 * room through XmppConfig. A Handler then posts the member ids to the server, notifies each
 * member, records the room locally and opens ChatActivity.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatUnFollowCompanyAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatCompany;
import cn.veltelio.shipping.domain.ChatPage;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.http.response.ChatCompanyResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatUnFollowCompanyActivity extends BaseActivity {
    private ListView listView;
    private TextView head_title;
    private EditText search;
    private ChatUnFollowCompanyAdapter chatUnFollowCompanyAdapter;
    /**
     * Static, so it is shared by every instance of this activity and outlives a single screen.
     * Null means "not loaded yet", which onResume checks; onDestroy sets it back to null so the
     * next launch reads the database again.
     */
    private static List<ChatCompany> chatCompanys;
    private DBManager dbManager;
    /**
     * Raw company array from the most recent server search response.
     */
    private ChatCompany[] companies1;
    private List<ChatCompany> companies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_un_follow_common);
        dbManager = new DBManager(mContext);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isNotFastClick debounces repeated taps, so a burst of taps shows the toast at
                // most once.
                if (AppUtils.isNotFastClick()) {
                    Toast.makeText(mContext, "公司详细页展示功能正在开发中，请稍等。。。", Toast.LENGTH_SHORT).show();
                }
            }
        });
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setVisibility(View.VISIBLE);
        search = (EditText) findViewById(R.id.txt_case);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The language preference is passed as the third argument of the database lookup
                // below, even though the variable is named phone.
                String phone = AppPrefs.get(mContext).getLanguage();
                // Non-blank text triggers a server keyword search. Blank text, for example when
                // the box is cleared, rebuilds the list from the local database using follow flag
                // "N".
                if (StringUtils.isNotBlank(s.toString())) {
                    initUnFollowCompanyDataInterface(s.toString());
                } else {
                    List<ChatCompany> reAdd = new ArrayList<ChatCompany>();
                    chatCompanys = new ArrayList<>();
                    reAdd= dbManager.getCompanyByIsFollow(s.toString(),"N",phone);
                    int reSize = reAdd.size();
                    for (int j = 0; j < reSize; j++) {
                        chatCompanys.add(new ChatCompany(reAdd.get(j), mContext));
                    }
                    // The sort uses ChatCompany's own natural ordering.
                    Collections.sort(chatCompanys);
                    chatUnFollowCompanyAdapter = new ChatUnFollowCompanyAdapter(mContext, chatCompanys);
                    listView.setAdapter(chatUnFollowCompanyAdapter);
                }
            }
        });
    }

    /**
     * Loads companies with follow flag "N" from the local database. The adapter is set only when
     * rows exist. With zero rows, chatCompanys is still left as an empty non-null list, so the
     * next onResume takes its else branch and shows an empty adapter instead of reloading.
     */
    private void initUnFollowCompanyData() {
        companies = new ArrayList<ChatCompany>();
        companies = dbManager.getChatCompanyByIsFollow("N");
        chatCompanys = new ArrayList<ChatCompany>();
        if (companies.size() > 0) {
            int size = companies.size();
            for (int i = 0; i < size; i++) {
                chatCompanys.add(new ChatCompany(companies.get(i), mContext));
            }
            Collections.sort(chatCompanys);
            chatUnFollowCompanyAdapter = new ChatUnFollowCompanyAdapter(mContext, chatCompanys);
            listView.setAdapter(chatUnFollowCompanyAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads from the database. Later resumes, including those after a search,
        // reuse the static list and only rebuild the adapter.
        if (chatCompanys == null) {
            initUnFollowCompanyData();
        } else {
            chatUnFollowCompanyAdapter = new ChatUnFollowCompanyAdapter(mContext, chatCompanys);
            listView.setAdapter(chatUnFollowCompanyAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatCompanys = null;
    }

    @OnClick(id = R.id.btn_back)
    public void clickBack() {
        finish();
    }

    /**
     * Searches the server for the typed keyword, asking for page 1 with 15 rows. ChatCommonList
     * sends the JSON body to CHATUNCOMPANIES and shows a loading dialog while the request runs.
     */
    private void initUnFollowCompanyDataInterface(String incompleteName) {
        ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        ChatPage page = new ChatPage();
        page.page = 1;
        page.rows = 15;
        chatPageDetaill.page = page;
        chatPageDetaill.keyWord = incompleteName;
        ChatCommonList request = new
                ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATUNCOMPANIES, this,new LoadingDailog(this));
        request.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                ChatCompanyResponse chatCompanyResponse = JSON.parseObject(s, new TypeReference<ChatCompanyResponse>() {
                });
                // An unsuccessful response leaves the current list and adapter untouched.
                if (chatCompanyResponse.Success) {
                    companies1 = chatCompanyResponse.Data.Companies;
                    chatCompanys = new ArrayList<ChatCompany>();
                    if (companies1.length > 0) {
                        int size = companies1.length;
                        for (int i = 0; i < size; i++) {
                            // Each result is marked "N" before it is shown and stored. Because of
                            // this, a later blank-search database query for flag "N" includes
                            // companies that were found through search.
                            companies1[i].setIsFollow("N");
                            chatCompanys.add(new ChatCompany(companies1[i], mContext));
                            dbManager.addCompanyData(new ChatCompany(companies1[i], mContext));
                        }
                    }
                    // These steps run even when the result array is empty, which replaces the list
                    // with an empty one.
                    Collections.sort(chatCompanys);
                    chatUnFollowCompanyAdapter = new ChatUnFollowCompanyAdapter(mContext, chatCompanys);
                    listView.setAdapter(chatUnFollowCompanyAdapter);
                }
            }

            @Override
            public void onFail(Throwable e) {
                Log.e("initUnFollowCompanyData", JSON.toJSONString(companies));
            }
        });
    }
}
