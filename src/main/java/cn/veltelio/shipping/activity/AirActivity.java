/*
 * Lets the user look up flights by picking a departure airport, a destination airport and,
 * optionally, an airline, and keeps a list of past searches. Each keystroke in one of the three
 * fields starts a server lookup. The parsed results appear in a dropdown popup, and picking a row
 * fills in the name and code and marks the field as resolved. A history row can also restore all
 * of this. clickQueryAir accepts the search only when both port fields are resolved. It then
 * stores the search as a history string in app preferences and opens AirListActivity with the
 * codes and names. The *Temp fields hold the last name set by code, so that setting it does not
 * start a new lookup.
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

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.AirHistoryAdapter;
import cn.veltelio.shipping.adapter.ChooseAirCompanyAdapter;
import cn.veltelio.shipping.adapter.ChooseAriPortAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.AirLineCompany;
import cn.veltelio.shipping.domain.AirPort;
import cn.veltelio.shipping.domain.http.response.AirPortResponse;
import cn.veltelio.shipping.domain.http.response.AriLineCompanyResponse;
import cn.veltelio.shipping.rxAsyncTask.AirLineCompanyList;
import cn.veltelio.shipping.rxAsyncTask.AirPortList;
import cn.veltelio.shipping.utils.BackgroundAlpha;
import cn.veltelio.shipping.utils.HttpResponseUtils;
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
 * Each history entry is one string of the form "name&code|name&code!airline&code", or
 * "name&code|name&code!" when no airline was given. clickQueryAir builds it, and the history item
 * click listener splits it back into fields.
 */
public class AirActivity extends BaseActivity {
    @InjectView
    EditText air_Begin;
    @InjectView
    EditText air_End;
    @InjectView
    EditText air_Company;
    @InjectView
    ListView historyListView;
    @InjectView
    RelativeLayout portBeginLayout;
    @InjectView
    RelativeLayout portEndLayout;
    @InjectView
    RelativeLayout ariCompanyLayout;
    @InjectView
    ImageView beginClean;
    @InjectView
    ImageView endClean;
    @InjectView
    ImageView ariCompanyClean;
    private ListView portListView;
    private PopupWindow portPopupWindow;
    private PopupWindow airCompanyPopupWindow;
    private ListView airCompanyListView;
    private String CompanyCode = "";//航空公司代码
    private String ariCompanyTemp = "";//航空公司名称暂时存储，以便选择航空公司后，不再查询航空公司名称
    /**
     * Last port name written into the field by a pick, a history row or the clear button.
     * afterTextChanged skips the lookup while the field text equals it, and clickQueryAir sends it
     * as the port name extra.
     */
    private String beginPortTemp="";
    private String endPortTemp="";
    private String begin_port_code = "";//起始港口的港口代码
    private String end_port_code = "";//结束港口的港口代码
    private LayoutInflater layoutInflater;
    private List<String> historyList;
    private AirHistoryAdapter adapter;
    private AirPortList airPortList;
    /**
     * 1 means the port field holds a name chosen from the popup or the history, and 0 means it was
     * edited since. Every text change resets the value to 0, and clickQueryAir refuses to search
     * unless both are 1.
     */
    private int beginNum=0;
    private int endNum=0;
    private ChooseAriPortAdapter chooseAriPortAdapter;
    private AirLineCompanyList airLineCompanyList;
    private ChooseAirCompanyAdapter chooseAirCompanyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air);
        InitView();
    }

    private void InitView() {
        // The adapter is only built when saved history exists, so with no history the list view
        // has no adapter until the first search.
        historyList = appPrefs.getQueryAirList();
        if (Preconditions.isNotBlank(historyList)) {
            adapter = new AirHistoryAdapter(mContext, historyList);
            historyListView.setAdapter(adapter);
        }

        air_Begin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon is shown only while the field has text. The same pattern is used
                // for the end and airline fields.
                if (s.length() == 0) {
                    beginClean.setVisibility(View.GONE);
                } else {
                    beginClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change, including setText calls from code. That is why the
                // pickers set the flag back to 1 only after calling setText.
                beginNum=0;
                // Text that matches the name just set by a pick starts no lookup, so choosing a
                // row does not reopen the popup.
                if(!beginPortTemp.equals(air_Begin.getText().toString())){
                    airPortList = new AirPortList(air_Begin.getText().toString());
                    airPortList.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String value) {
                            if (Preconditions.isNotBlank(value)) {
                                AirPortResponse response = JSON.parseObject(value, new TypeReference<AirPortResponse>() {
                                });
                                if (HttpResponseUtils.isOK(response)) {
                                    List<AirPort> portlist = response.Source;
                                    if (Preconditions.isNotBlank(portlist)) {
                                        // The popup opens only for a non-empty result list. true
                                        // sends a picked row to the departure fields.
                                        showWindow(portBeginLayout, air_Begin, portlist, true);
                                    }

                                } else {
                                    // A failed response with a null body shows no message.
                                    if (response != null) {
                                        toast(response.Msg);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
                }

            }
        });
        air_End.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    endClean.setVisibility(View.GONE);
                } else {
                    endClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                endNum=0;
             if(!endPortTemp.equals(air_End.getText().toString())){
                 airPortList = new AirPortList(air_End.getText().toString());
                 airPortList.execute(new RxAsyncTask.HttpResponseHandler() {
                     @Override
                     public void onSuccess(String value) {
                         if (Preconditions.isNotBlank(value)) {
                             AirPortResponse response = JSON.parseObject(value, new TypeReference<AirPortResponse>() {
                             });
                             if (HttpResponseUtils.isOK(response)) {
                                 List<AirPort> portlist = response.Source;
                                 if (Preconditions.isNotBlank(portlist)) {
                                     // false sends a picked row to the destination fields and
                                     // end_port_code.
                                     showWindow(portEndLayout, air_End, portlist, false);
                                 }

                             } else {
                                 if (response != null) {
                                     toast(response.Msg);
                                 }
                             }
                         }
                     }

                     @Override
                     public void onFail(Throwable e) {

                     }
                 });
             }
            }
        });
        air_Company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    ariCompanyClean.setVisibility(View.GONE);
                } else {
                    ariCompanyClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the airline text by hand drops the code from the last selection.
                if(!ariCompanyTemp.equals(air_Company.getText().toString())){
                    CompanyCode = "";
                    // Each lookup replaces the previous task reference, so results from earlier
                    // keystrokes can still arrive and reopen the popup.
                    airLineCompanyList = new AirLineCompanyList(air_Company.getText().toString());
                    airLineCompanyList.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String value) {
                            if (Preconditions.isNotBlank(value)) {
                                AriLineCompanyResponse response = JSON.parseObject(value, new TypeReference<AriLineCompanyResponse>() {
                                });
                                if (HttpResponseUtils.isOK(response)) {
                                    List<AirLineCompany> companyList=new ArrayList<>();
                                    companyList = response.Source;
                                    if (Preconditions.isNotBlank(companyList)) {
                                        // The popup opens only for a non-empty result list.
                                        // Picking a row sets ariCompanyTemp and CompanyCode.
                                        showAriCompanyWindow(ariCompanyLayout, air_Company, companyList);
                                    }

                                } else {
                                    if (response != null) {
                                        toast(response.Msg);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
                }

            }
        });
        air_Begin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Both port fields share one popup, so either field losing focus closes
                    // whichever port list is open.
                    if (portPopupWindow != null) {
                        portPopupWindow.dismiss();
                    }
                }
            }
        });
        air_End.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (portPopupWindow != null) {
                        portPopupWindow.dismiss();
                    }
                }
            }
        });
        air_Company.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (airCompanyPopupWindow != null) {
                        airCompanyPopupWindow.dismiss();
                    }
                }
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Example: for "A&AAA|B&BBB!C&CC", first is "A&AAA", second is "B&BBB!C&CC",
                    // end is "B&BBB" and company is "C&CC". For "A&AAA|B&BBB!", company is "".
                    String temp = historyList.get(position);
                    String first = temp.substring(0, temp.indexOf("|"));
                    String second = temp.substring(temp.indexOf("|") + 1);
                    String end = second.substring(0, second.indexOf("!"));
                    String company = temp.substring(temp.indexOf("!") + 1);

                    // Each part splits at its first "&" into a name and a code, e.g. "A&AAA" gives
                    // "A" and "AAA".
                    String startingPort = first.substring(0, first.indexOf("&"));
                    String startingPortCode = first.substring(first.indexOf("&")+1);
                    String destinationPort = end.substring(0, end.indexOf("&"));
                    String destinationPortCode = end.substring(end.indexOf("&")+1);

                    // The temp is set before setText, so the watcher sees matching text and skips
                    // the lookup.
                    beginPortTemp=startingPort;
                    air_Begin.setText(startingPort);
                    begin_port_code = startingPortCode;
                    endPortTemp=destinationPort;
                    air_End.setText(destinationPort);
                    end_port_code = destinationPortCode;

                    // This must follow both setText calls, because each call runs
                    // afterTextChanged, which resets the flags to 0.
                    beginNum=1;
                    endNum=1;

                    // Entries saved without an airline leave company empty, and then the airline
                    // field, temp and code are all cleared.
                    if (StringUtils.isNotBlank(company)) {
                        String companyEnName = company.substring(0, company.indexOf("&"));
                        String companyCode = company.substring(company.indexOf("&") + 1);
                        // The temp is set before setText, so the airline watcher keeps CompanyCode
                        // and starts no lookup.
                        ariCompanyTemp = companyEnName;
                        air_Company.setText(companyEnName);
                        CompanyCode = companyCode;
                    } else {
                        ariCompanyTemp="";
                        air_Company.setText("");
                        CompanyCode = "";
                    }
                }catch (Exception e){
                }
            }
        });

        beginClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginClean.setVisibility(View.GONE);
                // The temp is cleared before the text, so the emptied field equals the temp and no
                // lookup runs. The watcher then sets beginNum to 0.
                beginPortTemp="";
                begin_port_code="";
                air_Begin.setText("");
                air_Begin.requestFocus();
            }
        });
        endClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endClean.setVisibility(View.GONE);
                endPortTemp="";
                end_port_code="";
                air_End.setText("");
                air_End.requestFocus();
            }
        });
        ariCompanyClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ariCompanyClean.setVisibility(View.GONE);
                // The temp is cleared first, so setText("") matches it and the watcher starts no
                // lookup.
                ariCompanyTemp="";
                air_Company.setText("");
                air_Company.requestFocus();
                CompanyCode="";
            }
        });

    }

    @OnClick(id = R.id.air_search)
    public void clickQueryAir() {
        // Checks run in order and stop at the first failure: both fields are filled, the names
        // differ, and each port was picked rather than typed.
        if (StringUtils.isBlank(air_Begin.getText())) {
            toast(R.string.please_enter_the_port_begin);
            return;
        }
        if (StringUtils.isBlank(air_End.getText())) {
            toast(R.string.please_enter_the_port_end);
            return;
        }
        // This compares only the visible names, not the port codes.
        if (air_Begin.getText().toString().equals(air_End.getText().toString())) {
            toast(R.string.please_enter_different_port);
            return;
        }

        // Because any edit resets beginNum, 1 here means the field text is still the picked name,
        // so beginPortTemp and begin_port_code match it.
        if (beginNum!=1) {
            toast(R.string.please_enter_correct_port);
            return;
        }

        if (endNum!=1) {
            toast(R.string.please_enter_correct_end_port);
            return;
        }

        String beginEndString="";
        // With an airline, the entry gets "!name&code". Without one, the parts are trimmed and the
        // string ends with "!". For example, "A", "AAA", "B", "BBB" gives "A&AAA|B&BBB!".
        if (StringUtils.isNotBlank(air_Company.getText().toString())){
            beginEndString=air_Begin.getText().toString() + "&" + begin_port_code + "|" + air_End.getText()+"&"+end_port_code+"!"+air_Company.getText()+"&"+CompanyCode;
        }else{
            beginEndString=air_Begin.getText().toString().trim() + "&" + begin_port_code.trim() + "|" + air_End.getText().toString().trim()+"&"+end_port_code.trim()+"!";
        }
        // History is reloaded from preferences here, so the saved list is the source of truth
        // rather than the in-memory copy.
        historyList = appPrefs.getQueryAirList();
        if (!Preconditions.isBlank(historyList)) {
            // Only the first equal entry is removed, and the loop stops right after the removal,
            // so the for-each never continues over the changed list. Repeating a search therefore
            // moves it to the end instead of adding a duplicate.
            for (String temp : historyList) {
                if (beginEndString.equals(temp)) {
                    historyList.remove(temp);
                    break;
                }
            }
        } else {
            historyList = new ArrayList<>();
        }
        // New and repeated searches are appended, so the newest entry is last.
        historyList.add(beginEndString);
        adapter = new AirHistoryAdapter(mContext, historyList);
        historyListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        appPrefs.setQueryAirList(historyList);
        Intent intent = new Intent(mContext, AirListActivity.class);
        // The names sent are the temps, which equal the field text because both flags were checked
        // as 1.
        intent.putExtra("loadingPortCode", begin_port_code);//起运港口代码
        intent.putExtra("loadingPortName", beginPortTemp);//起运港口名称
        intent.putExtra("dischargePortCode", end_port_code);//目的港口代码
        intent.putExtra("dischargePortName", endPortTemp);//目的港口名称
        // This is empty when no airline was picked, or when the airline text was edited or cleared
        // after a pick.
        intent.putExtra("companyCode", CompanyCode);//航空公司代码
        startActivity(intent);
    }

    @OnClick(id = R.id.title_back)
    public void clickBack() {
        finish();
    }

    @OnClick(id = R.id.air_cleanHistory)
    public void clickCleanAll() {
        // Nothing happens when no history is saved. Otherwise the saved list is emptied and the
        // list view is rebound to the empty list.
        historyList = appPrefs.getQueryAirList();
            if (Preconditions.isNotBlank(historyList)) {
                historyList.clear();
                appPrefs.setQueryAirList(historyList);
                adapter = new AirHistoryAdapter(mContext, historyList);
                historyListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
    }
    private void showWindow(View parent, final EditText changeView, final List<AirPort> list, final boolean isBegin) {
        // The popup and its list view are created on the first call and reused after that. Only
        // the adapter is rebuilt with the new list.
        if (portPopupWindow == null) {
            layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popupwindow_port, null);
            portListView = (ListView) view.findViewById(R.id.portListView);
            chooseAriPortAdapter=new ChooseAriPortAdapter(this,list);
            portListView.setAdapter(chooseAriPortAdapter);
            chooseAriPortAdapter.notifyDataSetChanged();
            portPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            chooseAriPortAdapter=new ChooseAriPortAdapter(this,list);
            portListView.setAdapter(chooseAriPortAdapter);
            chooseAriPortAdapter.notifyDataSetChanged();
        }
        // A non-focusable popup leaves input focus in the EditText, so the user can keep typing
        // while the list is shown.
        portPopupWindow.setFocusable(false);
        portPopupWindow.setOutsideTouchable(false);
        portPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        portPopupWindow.showAsDropDown(parent);
        //设置背景变暗
        BackgroundAlpha.setBackgroundAlpha(0.7f,this);
            // The listener is set again on every call, so a pick uses this call's list and
            // isBegin, not those of an earlier search.
            portListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(isBegin){
                        // The temp is set before setText so the watcher skips the lookup. The flag
                        // is set after setText because the watcher resets it.
                        beginPortTemp=list.get(position).Airport;
                        air_Begin.setText(list.get(position).Airport);
                        beginNum=1;
                        begin_port_code=list.get(position).AirportCode;
                    }else{
                        endPortTemp=list.get(position).Airport;
                        air_End.setText(list.get(position).Airport);
                        endNum=1;
                        end_port_code=list.get(position).AirportCode;
                    }

                    if (portPopupWindow != null) {
                        portPopupWindow.dismiss();
                    }
                }
            });
        // Dismissing the popup, whether by a pick or by focus loss, restores the background alpha
        // dimmed to 0.7 above.
        portPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BackgroundAlpha.setBackgroundAlpha(1f,AirActivity.this);
            }
        });
    }

    private void showAriCompanyWindow(View parent, final EditText changeView, final List<AirLineCompany> list) {
        // The airline popup is separate from the port popup, so both can exist. It is created once
        // and reused, with a new adapter for each result list.
        if (airCompanyPopupWindow == null) {
            layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popupwindow_boat_company, null);
            airCompanyListView = (ListView) view.findViewById(R.id.boatCompanyListView);
            chooseAirCompanyAdapter=new ChooseAirCompanyAdapter(this,list);
            airCompanyListView.setAdapter(chooseAirCompanyAdapter);
            chooseAirCompanyAdapter.notifyDataSetChanged();
            airCompanyPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            chooseAirCompanyAdapter=new ChooseAirCompanyAdapter(this,list);
            airCompanyListView.setAdapter(chooseAirCompanyAdapter);
            chooseAirCompanyAdapter.notifyDataSetChanged();
        }

        airCompanyPopupWindow.setFocusable(false);
        airCompanyPopupWindow.setOutsideTouchable(false);
        airCompanyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        airCompanyPopupWindow.showAsDropDown(parent);
        //设置背景变暗
        BackgroundAlpha.setBackgroundAlpha(0.7f,this);
        // The listener is set again on every call, so it reads from the current list.
        airCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The temp is set before setText, so the airline watcher sees matching text and
                // keeps the code set on the next line instead of clearing it.
                ariCompanyTemp = list.get(position).AirlineName;
                changeView.setText(ariCompanyTemp);
                // Concatenating with an empty string turns the airline code into a String.
                CompanyCode=list.get(position).AirlineCode+"";
                if (airCompanyPopupWindow != null) {
                    airCompanyPopupWindow.dismiss();
                }
            }
        });
        airCompanyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BackgroundAlpha.setBackgroundAlpha(1f,AirActivity.this);
            }
        });
    }

}
