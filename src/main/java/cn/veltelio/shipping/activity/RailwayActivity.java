/*
 * Builds a rail route search screen with an origin and a destination, each made of a country field
 * and a province field; a province is required only when that country is China. Typing in a field
 * starts a remote lookup, and its results open a dropdown popup; picking a row writes the name
 * into the field and keeps the country code in a string field. The chosen name is also remembered,
 * so the text change that the pick itself causes does not start another lookup. The query button
 * checks the four fields, appends the route to a history list kept in preferences, and opens the
 * result screen with codes, provinces and a title. Tapping a history row splits its stored string
 * back into the fields and codes.
 */
package cn.veltelio.shipping.activity;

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
import cn.veltelio.shipping.adapter.ChooseCountryAdapter;
import cn.veltelio.shipping.adapter.QueryRailwayAdapter;
import cn.veltelio.shipping.adapter.TypeFilterAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.Country;
import cn.veltelio.shipping.domain.http.response.GetCountryResponse;
import cn.veltelio.shipping.domain.http.response.GetProvinceResponse;
import cn.veltelio.shipping.rxAsyncTask.LoadCountryList;
import cn.veltelio.shipping.rxAsyncTask.LoadDischargeCountryList;
import cn.veltelio.shipping.rxAsyncTask.ProvinceList;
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
 * 描述：铁路查询页
 */
public class RailwayActivity extends BaseActivity {

    /**
     * initData and initViewEvent dereference these view fields right after setContentView, so they
     * must already be bound by then.
     */
    @InjectView
    EditText country;
    @InjectView
    RelativeLayout countryLayout;
    @InjectView
    ImageView countryClean;
    @InjectView
    EditText province;
    @InjectView
    RelativeLayout provinceLayout;
    @InjectView
    ImageView provinceClean;
    @InjectView
    EditText countryTwo;
    @InjectView
    RelativeLayout countryTwoLayout;
    @InjectView
    ImageView countryTwoClean;
    @InjectView
    EditText provinceTwo;
    @InjectView
    RelativeLayout provinceTwoLayout;
    @InjectView
    ImageView provinceTwoClean;
    @InjectView
    ListView historyListView;

    private LayoutInflater layoutInflater;
    /**
     * Each popup is built on first use and then reused for both the origin and the destination
     * field; only its adapter and item listener change on each show.
     */
    private PopupWindow countryPopupWindow,provincePopupWindow;
    private ListView countryListView,provinceListView;
    /**
     * Holds the latest origin country lookup result and is replaced whole by each successful
     * lookup.
     */
    private List<Country> countryList = new ArrayList<Country>();
    /**
     * Latest province lookup result, shared by the origin and destination province lookups, so it
     * holds whichever reply arrived last.
     */
    private List<String> provinceList = new ArrayList<String>();
    private List<Country> countryTwoList = new ArrayList<Country>();
    private ChooseCountryAdapter countryAdapter;
    private TypeFilterAdapter provinceAdapter;
    /**
     * Name last written into the origin country field by a popup pick or a history restore. While
     * the field still equals it, typing starts no lookup and countryTest still counts as the code
     * for the query.
     */
    private String countryTemp = "";
    private String countryTwoTemp = "";
    /**
     * Origin country code paired with countryTemp. It is empty until a pick or restore, and it is
     * cleared at query time if the field text has moved away from countryTemp.
     */
    private String countryTest = "";
    private String countryTwoTest = "";
    /**
     * Province names last set by a pick or restore; they only stop the repeated province lookup
     * and carry no code.
     */
    private String provinceTemp = "";
    private String provinceTwoTemp = "";
    private LoadCountryList loadCountryList;
    private LoadDischargeCountryList loadDischargeCountryList;
    private ProvinceList provinceListTask;
    /**
     * Stored query strings, oldest first, in the six-part dash format built by onclickQueryBtn.
     */
    private List<String> historyList;
    private QueryRailwayAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_railway);


        // initData reads the history and sets the row click handler, and initViewEvent attaches
        // the watchers; both use the injected views.
        initData();
        initViewEvent();
    }

    private void initData() {

        historyList = appPrefs.getQueryRailwayList();
        // With no saved history, the list view gets no adapter here; the first query sets one.
        if (Preconditions.isNotBlank(historyList)) {
            adapter = new QueryRailwayAdapter(mContext, historyList);
            historyListView.setAdapter(adapter);
        }
        // Rows are restored from historyList by position, so this handler relies on the adapter
        // showing that same list in the same order.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception, such as an entry with too few parts, is swallowed, and fields
                // already set before it keep their new values.
                try {
                    // Closes any open country dropdown so it does not stay over the restored
                    // fields.
                    if (countryPopupWindow != null) {
                        countryPopupWindow.dismiss();
                    }
                    String item =  historyList.get(position) ;
                    // Entries are stored joined by a bare dash, so this split on a spaced dash
                    // normally returns the whole entry as list[0].
                    String[] list = item.split(" - ");
                    if (list != null && list.length>0) {
                        // For "CN-China-Shanghai-DE-Germany-" this gives CN, China, Shanghai, DE,
                        // Germany. String.split drops the trailing empty part, so str has five
                        // elements, and str[5] is read only when the destination is China.
                        String[] str = list[0].split("-");
                        // countryTemp is set before setText so the watcher sees matching text and
                        // starts no lookup; the other three fields use the same order.
                        countryTemp = str[1];
                        country.setText(str[1]);
                        // The province part is restored only for China; otherwise the province
                        // field keeps its current text.
                        if (str[1].equalsIgnoreCase("china") || str[1].equals("中国")) {
                            provinceTemp = str[2];
                            province.setText(str[2]);
                        }
                        countryTest = str[0];
                        countryTwoTemp = str[4];
                        countryTwo.setText(str[4]);
                        if (str[4].equalsIgnoreCase("china") || str[4].equals("中国")) {
                            provinceTwoTemp = str[5];
                            provinceTwo.setText(str[5]);
                        }
                        countryTwoTest = str[3];
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void initViewEvent() {
        // All four watchers follow one pattern: onTextChanged toggles the clear icon, and
        // afterTextChanged starts a lookup unless the text is blank or equals the name last set by
        // a pick or restore.
        country.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text, so emptying the field by any
                // means hides it.
                if (s.length() == 0) {
                    countryClean.setVisibility(View.GONE);
                } else {
                    countryClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Skips the lookup when the text is the name just set by a pick or restore;
                // without this check, each selection would reopen the dropdown.
                if (StringUtils.isNotBlank(country.getText()) && !countryTemp.equals(country.getText().toString())) {
                    loadCountryList = new LoadCountryList(country.getText().toString());
                    loadCountryList.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            if (Preconditions.isNotBlank(response)) {
                                GetCountryResponse resultObject = JSON.parseObject(
                                        response, new TypeReference<GetCountryResponse>() {
                                });
                                // A parsed response that is not OK shows its Msg; a blank body and
                                // onFail give no feedback.
                                if (HttpResponseUtils.isOK(
                                        resultObject)) {
                                    countryList = resultObject.Source;
                                    if (Preconditions.isNotBlank(countryList)) {
                                        // Sign "one" tells the popup click to fill the origin
                                        // state fields.
                                        showCountryWindow(countryLayout, country, countryList, "one");
                                    }
                                } else if (resultObject != null) {
                                    toast(resultObject.Msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable ex) {
                        }
                    });
                }
            }
        });
        countryClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryClean.setVisibility(View.GONE);
                // Setting empty text fires the watcher, which skips the lookup because the text is
                // blank.
                country.setText("");
            }
        });
        // Destination country watcher; it works like the origin one but uses the discharge country
        // lookup and countryTwoTemp.
        countryTwo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    countryTwoClean.setVisibility(View.GONE);
                } else {
                    countryTwoClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (StringUtils.isNotBlank(countryTwo.getText()) && !countryTwoTemp.equals(countryTwo.getText().toString())) {
                    loadDischargeCountryList = new LoadDischargeCountryList(countryTwo.getText().toString());
                    loadDischargeCountryList.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            if (Preconditions.isNotBlank(response)) {
                                GetCountryResponse resultObject = JSON.parseObject(
                                        response, new TypeReference<GetCountryResponse>() {
                                        });
                                if (HttpResponseUtils.isOK(
                                        resultObject)) {
                                    countryTwoList = resultObject.Source;
                                    if (Preconditions.isNotBlank(countryTwoList)) {
                                        // Any sign other than "one" selects the destination branch
                                        // in the popup click.
                                        showCountryWindow(countryTwoLayout, countryTwo, countryTwoList, "two");
                                    }
                                } else if (resultObject != null) {
                                    toast(resultObject.Msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable ex) {
                        }
                    });
                }
            }
        });
        countryTwoClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryTwoClean.setVisibility(View.GONE);
                countryTwo.setText("");
            }
        });
        province.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    provinceClean.setVisibility(View.GONE);
                } else {
                    provinceClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The province lookup also needs the country text, and it sends the country name
                // as shown, not the code.
                if (StringUtils.isNotBlank(country.getText()) && StringUtils.isNotBlank(province.getText()) && !provinceTemp.equals(province.getText().toString())) {
                    provinceListTask = new ProvinceList(country.getText().toString(), province.getText().toString());
                    provinceListTask.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            if (Preconditions.isNotBlank(response)) {
                                GetProvinceResponse resultObject = JSON.parseObject(
                                        response, new TypeReference<GetProvinceResponse>() {
                                        });
                                if (HttpResponseUtils.isOK(
                                        resultObject)) {
                                    // Overwrites the list shared with the destination province
                                    // lookup.
                                    provinceList = resultObject.Source;
                                    if (Preconditions.isNotBlank(provinceList)) {
                                        showProvinceWindow(provinceLayout, province, "one");
                                    }
                                } else if (resultObject != null) {
                                    toast(resultObject.Msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable ex) {
                        }
                    });
                }
            }
        });
        provinceClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provinceClean.setVisibility(View.GONE);
                province.setText("");
            }
        });
        provinceTwo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    provinceTwoClean.setVisibility(View.GONE);
                } else {
                    provinceTwoClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same as the origin province watcher, but paired with the destination country
                // text and provinceTwoTemp.
                if (StringUtils.isNotBlank(countryTwo.getText()) && StringUtils.isNotBlank(provinceTwo.getText()) && !provinceTwoTemp.equals(provinceTwo.getText().toString())) {
                    provinceListTask = new ProvinceList(countryTwo.getText().toString(), provinceTwo.getText().toString());
                    provinceListTask.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            if (Preconditions.isNotBlank(response)) {
                                GetProvinceResponse resultObject = JSON.parseObject(
                                        response, new TypeReference<GetProvinceResponse>() {
                                        });
                                if (HttpResponseUtils.isOK(
                                        resultObject)) {
                                    // The popup click reads this shared list when a row is
                                    // clicked, so a later province reply changes which name a row
                                    // position maps to.
                                    provinceList = resultObject.Source;
                                    if (Preconditions.isNotBlank(provinceList)) {
                                        showProvinceWindow(provinceTwoLayout, provinceTwo, "two");
                                    }
                                } else if (resultObject != null) {
                                    toast(resultObject.Msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable ex) {
                        }
                    });
                }
            }
        });
        provinceTwoClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provinceTwoClean.setVisibility(View.GONE);
                provinceTwo.setText("");
            }
        });
    }

    /**
     * Shows a non-focusable dropdown of country matches under view, so the EditText keeps focus
     * and typing can go on. Sign "one" sends a pick to the origin fields; any other value sends it
     * to the destination fields.
     */
    private void showCountryWindow(View view, final EditText changeView, final List<Country> list, final String sign) {
        // Exceptions from building or showing the popup are swallowed, and in that case no
        // dropdown appears.
        try {
            // The first call inflates the popup and keeps references to it and its list view;
            // later calls only swap in a new adapter for the new list.
            if (countryPopupWindow == null) {
                layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View contentView = layoutInflater.inflate(R.layout.popupwindow_country,
                        null);
                countryListView = (ListView) contentView
                        .findViewById(R.id.countryListView);
                countryAdapter = new ChooseCountryAdapter(this, list);
                countryListView.setAdapter(countryAdapter);

                countryPopupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                countryAdapter = new ChooseCountryAdapter(this, list);
                countryListView.setAdapter(countryAdapter);
            }
            // The focus flags and background are set on every show, so they hold whether the popup
            // was just built or reused.
            countryPopupWindow.setFocusable(false);
            countryPopupWindow.setOutsideTouchable(false);
            countryPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            countryPopupWindow.showAsDropDown(view);// 设置弹窗位置
            // Dims the screen while the popup is up; the dismiss listener below restores full
            // opacity.
            BackgroundAlpha.setBackgroundAlpha(0.7f, this);
            // The listener is replaced on each show so it captures this call's list and sign.
            countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (sign.equals("one")) {
                        // The display name prefers ShortName and falls back to Name. The same text
                        // goes into countryTemp, so the watcher call caused by setText starts no
                        // lookup.
                        if (StringUtils.isNotBlank(list.get(position).ShortName)) {
                            countryTemp = list.get(position).ShortName;
                        }else {
                            countryTemp = list.get(position).Name;
                        }
                        countryTest=list.get(position).Code;
                        changeView.setText(countryTemp);
                        // A province belongs to the old country, so it is cleared whenever a new
                        // country is picked.
                        province.setText("");
                    } else {
                        if (StringUtils.isNotBlank(list.get(position).ShortName)) {
                            countryTwoTemp = list.get(position).ShortName;
                        }else {
                            countryTwoTemp = list.get(position).Name;
                        }
                        countryTwoTest=list.get(position).Code;
                        changeView.setText(countryTwoTemp);
                        provinceTwo.setText("");
                    }
                    // Dismissing fires the listener set below, which restores background opacity.
                    countryPopupWindow.dismiss();
                }
            });
            countryPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    BackgroundAlpha.setBackgroundAlpha(1.0f, RailwayActivity.this);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Uses the same lazy popup pattern as showCountryWindow, but builds rows from the shared
     * provinceList field instead of a parameter.
     */
    private void showProvinceWindow(View view, final EditText changeView, final String sign) {
        try {
            if (provincePopupWindow == null) {
                layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View contentView = layoutInflater.inflate(R.layout.popupwindow_province,
                        null);
                provinceListView = (ListView) contentView
                        .findViewById(R.id.provinceListView);
                provinceAdapter = new TypeFilterAdapter(this, provinceList);
                provinceListView.setAdapter(provinceAdapter);

                provincePopupWindow = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                provinceAdapter = new TypeFilterAdapter(this, provinceList);
                provinceListView.setAdapter(provinceAdapter);
            }
            provincePopupWindow.setFocusable(false);
            provincePopupWindow.setOutsideTouchable(false);
            provincePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            provincePopupWindow.showAsDropDown(view);// 设置弹窗位置
            BackgroundAlpha.setBackgroundAlpha(0.7f, this);
            provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (sign.equals("one")) {
                        // Reads provinceList at click time, not the list the adapter was built
                        // with; the two match unless another province lookup replaced the field in
                        // between.
                        provinceTemp = provinceList.get(position).toString();

                        changeView.setText(provinceTemp);
                        provinceClean.setVisibility(View.VISIBLE);
                    } else {
                        provinceTwoTemp = provinceList.get(position).toString();

                        changeView.setText(provinceTwoTemp);
                        provinceTwoClean.setVisibility(View.VISIBLE);
                    }

                    provincePopupWindow.dismiss();
                }
            });
            provincePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    BackgroundAlpha.setBackgroundAlpha(1.0f, RailwayActivity.this);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Checks in order: origin country, origin province when the origin is China, destination
     * country, destination province when the destination is China, then rejects identical country
     * and province pairs. The first failure shows a toast and returns.
     */
    @OnClick(id = R.id.queryBtn)
    public void onclickQueryBtn(){
        if (StringUtils.isBlank(country.getText())){
            toast(R.string.please_enter_the_country);
            return;
        }else if (StringUtils.isBlank(province.getText())&&(country.getText().toString().equalsIgnoreCase("china")||country.getText().toString().equalsIgnoreCase("中国"))){
            toast(R.string.please_enter_the_province);
            return;
        }else if (StringUtils.isBlank(countryTwo.getText())){
            toast(R.string.please_enter_destination_country);
            return;
        }else if (StringUtils.isBlank(provinceTwo.getText())&&(countryTwo.getText().toString().equalsIgnoreCase("china")||countryTwo.getText().toString().equals("中国"))){
            toast(R.string.please_enter_destination_province);
            return;
        }else if (country.getText().toString().equals(countryTwo.getText().toString())&&province.getText().toString().equals(provinceTwo.getText().toString())){
            toast(R.string.please_enter_identical);
            return;
        }

        // A code is kept only while the field still shows the name it was chosen or restored with.
        if (!countryTemp.equals(country.getText().toString())) {
            countryTest = "";
        }
        if (!countryTwoTemp.equals(countryTwo.getText().toString())) {
            countryTwoTest = "";
        }
        // This is the history entry format parsed by the history item click handler. The code
        // fields are whatever the last popup selection or history restore left in countryTest and
        // countryTwoTest, if the country text still matches. For example: "CN-China-Shanghai-DE-Germany-".
        String query =  countryTest+"-"+ country.getText().toString() + "-" + province.getText().toString() + "-" + countryTwoTest+"-"+countryTwo.getText().toString() + "-" + provinceTwo.getText().toString();
        // History is reloaded from preferences instead of reusing the field, so the update starts
        // from what was last saved.
        historyList=appPrefs.getQueryRailwayList();
        if (!Preconditions.isBlank(historyList)){
            // drop the first earlier copy so the query moves to the end
            for (String s : historyList) {
                if (query.equals(s)){
                    // break leaves the loop right after the removal, before the iterator's next
                    // step, which would throw ConcurrentModificationException.
                    historyList.remove(s);
                    break;
                }
            }
        }else {
            historyList = new ArrayList<String>();
        }
        // The newest entry goes at the end, and nothing here limits the list's size.
        historyList.add(query);

        // A new adapter is set on each query, so the list view shows the updated list whether or
        // not initData created one.
        adapter = new QueryRailwayAdapter(mContext, historyList);
        historyListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Persisting after the in-memory update means the next screen load and later history
        // clicks see this entry.
        appPrefs.setQueryRailwayList(historyList);

        Intent intent=new Intent(mContext,RailwayResultActivity.class);
        // A code is an empty string when its country was typed rather than picked or restored;
        // provinces are sent as shown and may be empty.
        intent.putExtra("LoadCountryCode",countryTest);
        intent.putExtra("LoadProvince",province.getText().toString());
        intent.putExtra("DischargeCountryCode",countryTwoTest);
        intent.putExtra("DischargeProvince",provinceTwo.getText().toString());
        // Title rules run in order, and later ones overwrite earlier ones. Origin China and
        // destination Germany match only this rule, giving "Shanghai-Germany"; origin Germany and
        // destination China match only the next one, giving "Germany-Beijing".
        if (!(countryTwo.getText().toString().equalsIgnoreCase("china")||countryTwo.getText().toString().equals("中国"))) {
            intent.putExtra("title", province.getText().toString() + "-" + countryTwo.getText().toString());
        }
        if (!(country.getText().toString().equalsIgnoreCase("china")||country.getText().toString().equals("中国"))){
            intent.putExtra("title", country.getText().toString() + "-" + provinceTwo.getText().toString());
        }
        // When both countries are foreign, the two rules above fire first but this one overwrites
        // them, so Germany to France gives "Germany-France".
        if (!(country.getText().toString().equalsIgnoreCase("china")||countryTwo.getText().toString().equalsIgnoreCase("china"))&&!(country.getText().toString().equals("中国")||countryTwo.getText().toString().equals("中国"))){
            intent.putExtra("title",country.getText().toString() + "-" + countryTwo.getText().toString());
        }
        // When both fields read China, or both read 中国, only this rule applies, so Shanghai to
        // Beijing gives "Shanghai-Beijing".
        if ((country.getText().toString().equalsIgnoreCase("china")&&countryTwo.getText().toString().equalsIgnoreCase("china"))||(country.getText().toString().equals("中国")&&countryTwo.getText().toString().equals("中国"))){
            intent.putExtra("title", province.getText().toString() + "-" + provinceTwo.getText().toString());
        }
        startActivity(intent);
    }

    @OnClick(id = R.id.back)
    public void clickBack(){
        finish();
    }

    @OnClick(id = R.id.cleanAll)
    public void clickCleanAll(){
         // Reloads from preferences; when nothing is stored, the list view and the stored value
         // are left as they are.
         historyList = appPrefs.getQueryRailwayList();
        if (Preconditions.isNotBlank(historyList)) {
            // Empties the loaded list, saves it, then rebinds the list view to it so no rows
            // remain on screen.
            historyList.clear();
            appPrefs.setQueryRailwayList(historyList);
            adapter = new QueryRailwayAdapter(mContext, historyList);
            historyListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
