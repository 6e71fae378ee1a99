/*
 * Searches sea-freight routes. As the user types in the port and carrier fields, each watcher
 * starts a PortDropDownList or BoatCompanyList request, and a reply with results opens a drop-down
 * list. Picking an entry stores the name in the matching Temp field plus its code or id. The Temp
 * fields, beginNum and endNum, and the codes are state shared by the watchers, popups, history
 * clicks, clear buttons and clickSearch. Because setText runs the watchers at once, the order of
 * assignments around each setText matters. clickSearch validates the form, saves the query to
 * appPrefs history and opens QueryOceanResultActivity.
 */
package cn.veltelio.shipping.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChooseBoatCompanyAdapter;
import cn.veltelio.shipping.adapter.ChoosePortAdapter;
import cn.veltelio.shipping.adapter.QueryOceanShippingAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.BoatCompany;
import cn.veltelio.shipping.domain.PortInfo;
import cn.veltelio.shipping.domain.http.response.GetBoatCompanyResponse;
import cn.veltelio.shipping.domain.http.response.GetPortResponse;
import cn.veltelio.shipping.rxAsyncTask.BoatCompanyList;
import cn.veltelio.shipping.rxAsyncTask.PortDropDownList;
import cn.veltelio.shipping.utils.BackgroundAlpha;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 海运 / 代运营 查询页。
 * The user picks the loading and discharge ports and optionally a carrier from server
 * suggestions, then searches; type "ocean" or "oceanGeneration" (from the home tiles) is handed
 * on to QueryOceanResultActivity. Each search is saved in the ocean history, whose entries read
 * "loadPort - dischargePort - loadCode - dischargeCode[ - carrier - carrierId]".
 */
public class QueryOceanShippingActivity extends BaseActivity {

    @InjectView(id = R.id.query_ocean_title)
    TextView headTitle;
    @InjectView(id = R.id.ocean_portBegin)
    EditText portBegin;
    @InjectView(id = R.id.ocean_portEnd)
    EditText portEnd;
    @InjectView(id = R.id.ocean_boatCompany)
    EditText boatCompany;
    @InjectView(id = R.id.ocean_portBeginLayout)
    RelativeLayout portBeginLayout;
    @InjectView(id = R.id.ocean_portEndLayout)
    RelativeLayout portEndLayout;
    @InjectView(id = R.id.ocean_boatCompanyLayout)
    RelativeLayout boatCompanyLayout;
    @InjectView(id = R.id.ocean_portBeginClean)
    ImageView beginClean;
    @InjectView(id = R.id.ocean_portEndClean)
    ImageView endClean;
    @InjectView(id = R.id.ocean_boatCompanyClean)
    ImageView boatClean;
    @InjectView(id = R.id.ocean_historyListView)
    ListView historyListView;
    /**
     * Only "oceanGeneration" is told apart here, and every other value, including none, gets the
     * ocean title and no boxType or payment_type extras.
     */
    @InjectExtra
    String type;

    private LayoutInflater layoutInflater;
    /**
     * A single window serves both port fields, and each reply fills it for the field that asked.
     */
    private PopupWindow portPopupWindow;
    private ListView portListView;
    private PopupWindow boatCompanyPopupWindow;
    private ListView boatCompanyListView;
    private ChoosePortAdapter choosePortAdapter;
    private ChooseBoatCompanyAdapter chooseBoatCompanyAdapter;
    private PortDropDownList portDropDownList;
    private BoatCompanyList boatCompanyList;
    /**
     * The history currently shown; it is read again from appPrefs before every change instead of
     * being kept in step.
     */
    private List<String> historyList;
    private QueryOceanShippingAdapter adapter;
    /**
     * The names last set from a suggestion or history entry; while a field shows that name its
     * watcher does not look it up again.
     */
    private String beginPortTemp = "";
    private String endPortTemp = "";
    private String boatCompanyTemp = "";
    /**
     * The two port codes change only on a pick, a history entry or a clear button. Typing alone
     * keeps an old code, which is why beginNum and endNum decide whether a search may run.
     */
    private String begin_port_code = "";//起运港代码
    private String dischage_code = "";//目的港代码
    /**
     * Stays "" unless a carrier was picked or came from history.
     */
    private String boatCompanyId = "";//船公司id
    /**
     * 1 only while the port text came from a suggestion or a history entry; any edit resets it.
     */
    private int beginNum = 0;
    private int endNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_ocean_shipping);
        if ("oceanGeneration".equals(type)) {
            headTitle.setText(R.string.query_ocean_title_generation);
        } else {
            headTitle.setText(R.string.query_ocean_title_ocean);
        }
        initView();
    }

    private void initView() {
        // An adapter is set only when there is saved history; otherwise the list has none until
        // the first search or clear.
        historyList = appPrefs.getQueryOceanShippingList();
        if (Preconditions.isNotBlank(historyList)) {
            adapter = new QueryOceanShippingAdapter(mContext, historyList);
            historyListView.setAdapter(adapter);
        }

        portBegin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field holds text.
                beginClean.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change drops the flag, including the setText done by a pick, so a pick
                // sets the flag again after its setText.
                beginNum = 0;
                // For example, a pick of "X" sets beginPortTemp to "X" before setText, so this
                // check sees equal text and does not ask for suggestions again. Blank text never
                // starts a lookup.
                if (!beginPortTemp.equals(portBegin.getText().toString()) && StringUtils.isNotBlank(portBegin.getText())) {
                    // Each qualifying keystroke starts its own request, and every reply that has
                    // ports redraws the popup.
                    queryPort(portBegin.getText().toString(), true);
                }
            }
        });
        portEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                endClean.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Works as the loading-port watcher does, using endNum and endPortTemp.
                endNum = 0;
                if (!endPortTemp.equals(portEnd.getText().toString()) && StringUtils.isNotBlank(portEnd.getText())) {
                    queryPort(portEnd.getText().toString(), false);
                }
            }
        });
        boatCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boatClean.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The carrier is optional, so there is no flag. An edit that moves away from the
                // picked name just forgets the id.
                if (!boatCompanyTemp.equals(boatCompany.getText().toString())) {
                    // typed text no longer names the chosen carrier
                    boatCompanyId = "";
                    if (StringUtils.isNotBlank(boatCompany.getText())) {
                        queryBoatCompany(boatCompany.getText().toString());
                    }
                }
            }
        });
        portBegin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both port fields share one popup, so leaving either field hides whatever
                // suggestions are showing.
                if (!hasFocus && portPopupWindow != null) {
                    portPopupWindow.dismiss();
                }
            }
        });
        portEnd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && portPopupWindow != null) {
                    portPopupWindow.dismiss();
                }
            }
        });
        boatCompany.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus on the carrier field hides only the carrier popup.
                if (!hasFocus && boatCompanyPopupWindow != null) {
                    boatCompanyPopupWindow.dismiss();
                }
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // For example, "P1 - P2 - C1 - C2 - K - 7" gives the load name, discharge
                    // name, load code, discharge code, carrier name and carrier id. A four-part
                    // entry clears the carrier.
                    String[] item = historyList.get(position).split(" - ");
                    // The temp names are set before setText so the watchers skip the lookup, and
                    // the flags after it because the watchers reset them.
                    beginPortTemp = item[0];
                    portBegin.setText(item[0]);
                    endPortTemp = item[1];
                    portEnd.setText(item[1]);
                    begin_port_code = item[2];
                    dischage_code = item[3];
                    beginNum = 1;
                    endNum = 1;
                    if (item.length > 4) {
                        boatCompanyTemp = item[4];
                        boatCompany.setText(item[4]);
                        // A search with a typed but unpicked carrier is saved ending in " - " plus
                        // an empty id. Split drops that trailing empty part, so the entry has five
                        // parts and the id becomes "" here.
                        boatCompanyId = item.length > 5 ? item[5] : "";
                    } else {
                        boatCompanyTemp = "";
                        boatCompany.setText("");
                        boatCompanyId = "";
                    }
                } catch (Exception e) {
                }
            }
        });

        beginClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Temp value is emptied before setText("") so the watcher sees equal empty
                // text and starts no lookup. The watcher also resets beginNum, so a new pick is
                // needed before searching.
                beginPortTemp = "";
                begin_port_code = "";
                portBegin.setText("");
                portBegin.requestFocus();
            }
        });
        endClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the loading-port clear, with endNum reset by the watcher.
                endPortTemp = "";
                dischage_code = "";
                portEnd.setText("");
                portEnd.requestFocus();
            }
        });
        boatClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the carrier still leaves a valid form, because clickSearch does not
                // require a carrier.
                boatCompanyTemp = "";
                boatCompanyId = "";
                boatCompany.setText("");
                boatCompany.requestFocus();
            }
        });
    }

    /**
     * 港口联想
     */
    private void queryPort(String text, final boolean isBegin) {
        portDropDownList = new PortDropDownList(text);
        portDropDownList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // A failed request or an empty body shows nothing. A parsed reply that isOK
                // rejects shows its Msg as a toast.
                if (Preconditions.isNotBlank(content)) {
                    GetPortResponse response = JSON.parseObject(content, new TypeReference<GetPortResponse>() {
                    });
                    if (HttpResponseUtils.isOK(response)) {
                        List<PortInfo> list = response.Source;
                        if (Preconditions.isNotBlank(list)) {
                            // isBegin was captured when the request started, so the popup opens
                            // under the field that asked, even if focus has moved since.
                            showPortWindow(isBegin ? portBeginLayout : portEndLayout, list, isBegin);
                        }
                    } else if (response != null) {
                        toast(response.Msg);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * 船公司联想
     */
    private void queryBoatCompany(String text) {
        boatCompanyList = new BoatCompanyList(text);
        boatCompanyList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                if (Preconditions.isNotBlank(content)) {
                    GetBoatCompanyResponse response = JSON.parseObject(content, new TypeReference<GetBoatCompanyResponse>() {
                    });
                    if (HttpResponseUtils.isOK(response)) {
                        List<BoatCompany> list = response.Source;
                        if (Preconditions.isNotBlank(list)) {
                            showBoatCompanyWindow(list);
                        }
                    } else if (response != null) {
                        toast(response.Msg);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * Port suggestions under the field; the popup is built once and reused with a new adapter.
     */
    private void showPortWindow(View parent, final List<PortInfo> list, final boolean isBegin) {
        // The inflater, list and window are created on the first reply only. Later replies close
        // the open window and show it again with the new list.
        if (portPopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popupwindow_port, null);
            portListView = (ListView) view.findViewById(R.id.portListView);
            portPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            portPopupWindow.dismiss();
        }
        choosePortAdapter = new ChoosePortAdapter(this, list);
        portListView.setAdapter(choosePortAdapter);
        // not focusable, so typing goes on in the field while suggestions show
        portPopupWindow.setFocusable(false);
        portPopupWindow.setOutsideTouchable(false);
        portPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        portPopupWindow.showAsDropDown(parent);
        // The screen behind is dimmed to 0.7 while the list shows, and the dismiss listener
        // restores 1, so every way the popup closes also undims the screen.
        BackgroundAlpha.setBackgroundAlpha(0.7f, this);
        portListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isBegin) {
                    // The Temp value is set before setText so the watcher skips the lookup, and
                    // the flag is set after it because the watcher resets it to 0.
                    beginPortTemp = list.get(position).locationName;
                    portBegin.setText(beginPortTemp);
                    beginNum = 1;
                    // unLocationCodeId is the port code later sent to the results screen and
                    // stored in the history entry.
                    begin_port_code = list.get(position).unLocationCodeId;
                } else {
                    endPortTemp = list.get(position).locationName;
                    portEnd.setText(endPortTemp);
                    endNum = 1;
                    // Same order for the discharge port, with endPortTemp before setText and
                    // endNum after it.
                    dischage_code = list.get(position).unLocationCodeId;
                }
                portPopupWindow.dismiss();
            }
        });
        portPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BackgroundAlpha.setBackgroundAlpha(1f, QueryOceanShippingActivity.this);
            }
        });
    }

    /**
     * Carrier suggestions under the carrier field, built once like the port popup.
     */
    private void showBoatCompanyWindow(final List<BoatCompany> list) {
        if (boatCompanyPopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popupwindow_boat_company, null);
            boatCompanyListView = (ListView) view.findViewById(R.id.boatCompanyListView);
            boatCompanyPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            boatCompanyPopupWindow.dismiss();
        }
        chooseBoatCompanyAdapter = new ChooseBoatCompanyAdapter(this, list);
        boatCompanyListView.setAdapter(chooseBoatCompanyAdapter);
        boatCompanyPopupWindow.setFocusable(false);
        boatCompanyPopupWindow.setOutsideTouchable(false);
        boatCompanyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Unlike the port popup, this one always opens under the carrier field's layout.
        boatCompanyPopupWindow.showAsDropDown(boatCompanyLayout);
        BackgroundAlpha.setBackgroundAlpha(0.7f, this);
        boatCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The short name is what the results screen sends as the carrier code.
                boatCompanyTemp = list.get(position).shortName;
                boatCompany.setText(boatCompanyTemp);
                // oceanCarrierId becomes a string so it can go into the history entry and the
                // boatCompanyId extra.
                boatCompanyId = list.get(position).oceanCarrierId + "";
                boatCompanyPopupWindow.dismiss();
            }
        });
        boatCompanyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BackgroundAlpha.setBackgroundAlpha(1f, QueryOceanShippingActivity.this);
            }
        });
    }

    @OnClick(id = R.id.ocean_search)
    public void clickSearch() {
        // The checks run in this order and stop at the first failure: both ports filled, the two
        // names different, then each port taken from a suggestion or history.
        if (StringUtils.isBlank(portBegin.getText())) {
            toast(R.string.please_enter_the_port_begin);
            return;
        }
        if (StringUtils.isBlank(portEnd.getText())) {
            toast(R.string.please_enter_the_port_end);
            return;
        }
        if (portBegin.getText().toString().equals(portEnd.getText().toString())) {
            toast(R.string.please_enter_different_port);
            return;
        }
        // beginNum is 1 only if no edit followed the last pick, so a port typed by hand fails here
        // even when its name is correct.
        if (beginNum != 1) {
            toast(R.string.please_enter_correct_port);
            return;
        }
        if (endNum != 1) {
            toast(R.string.please_enter_correct_end_port);
            return;
        }
        String loadPort = portBegin.getText().toString();
        String dischargePort = portEnd.getText().toString();
        // Only the carrier is trimmed, because passing the flag checks means the port texts are
        // exactly what a pick set.
        String carrier = boatCompany.getText().toString().trim();

        // For example, ports P1 and P2 with codes C1 and C2 and carrier K with id 7 give "P1 - P2
        // - C1 - C2 - K - 7". Without a carrier the entry ends after C2.
        String query = loadPort + " - " + dischargePort + " - " + begin_port_code + " - " + dischage_code;
        if (StringUtils.isNotBlank(carrier)) {
            query = query + " - " + carrier + " - " + boatCompanyId;
        }
        // an equal earlier entry is removed so the search appears once, at the end
        historyList = appPrefs.getQueryOceanShippingList();
        if (!Preconditions.isBlank(historyList)) {
            for (String s : historyList) {
                if (query.equals(s)) {
                    historyList.remove(s);
                    // The loop stops right after the removal, so it never keeps iterating the
                    // changed list.
                    break;
                }
            }
        } else {
            // With no saved history, a new list is started for this first entry.
            historyList = new ArrayList<String>();
        }
        historyList.add(query);
        // The whole list is written back at once, with the newest search last.
        appPrefs.setQueryOceanShippingList(historyList);
        // A fresh adapter is set each time, which also covers the case where initView set none.
        adapter = new QueryOceanShippingAdapter(mContext, historyList);
        historyListView.setAdapter(adapter);

        Intent intent = new Intent(mContext, QueryOceanResultActivity.class);
        intent.putExtra("type", type);
        // The title shows only the two port names, without codes or carrier.
        intent.putExtra("title", loadPort + " - " + dischargePort);
        intent.putExtra("loadPort", loadPort);
        intent.putExtra("begin_port_code", begin_port_code);
        intent.putExtra("dischargePort", dischargePort);
        intent.putExtra("dischage_code", dischage_code);
        intent.putExtra("boatCompany", carrier);
        // The id may be "" when a carrier was typed but not picked, and the carrier name is still
        // sent.
        intent.putExtra("boatCompanyId", boatCompanyId);
        // The sailing date always goes out empty from this screen.
        intent.putExtra("boatDate", "");
        if ("oceanGeneration".equals(type)) {
            // no box type or payment chosen yet; the results screen filters them
            intent.putExtra("boxType", "");
            intent.putExtra("payment_type", "");
        }
        startActivity(intent);
    }

    @OnClick(id = R.id.query_ocean_back)
    public void clickBack() {
        finish();
    }

    @OnClick(id = R.id.ocean_cleanHistory)
    public void clickCleanHistory() {
        historyList = appPrefs.getQueryOceanShippingList();
        // With no saved history nothing happens.
        if (Preconditions.isNotBlank(historyList)) {
            historyList.clear();
            // The emptied list is saved, so the stored history stays present but empty, and the
            // new adapter shows no rows.
            appPrefs.setQueryOceanShippingList(historyList);
            adapter = new QueryOceanShippingAdapter(mContext, historyList);
            historyListView.setAdapter(adapter);
        }
    }
}
