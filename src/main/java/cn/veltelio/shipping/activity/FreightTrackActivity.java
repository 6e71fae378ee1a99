/*
 * Lets the user look up a shipment by bill-of-lading number or container number at a chosen port,
 * and keeps a persisted list of past queries. The selected port (portCode and portName) and
 * queryType are shared fields. The case-type toggle, taps on history rows and the port popup's
 * checkboxes all change them, and clickBtnSearch reads them. A search first saves the query into
 * the history held by appPrefs and redraws the list. It then starts one of two activities,
 * depending on queryType. The port and date popups are each built on first use and reused after
 * that.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.FreightHistoryAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.FreightHistory;
import cn.veltelio.shipping.utils.AppUtils;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;
import cn.zhikaizhang.calendarview.CalendarView;
import cn.zhikaizhang.calendarview.ICalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FreightTrackActivity extends BaseActivity {

    @InjectView
    TextView btn_case;

    @InjectView
    EditText txt_case;

    @InjectView
    ImageView btn_clean;

    @InjectView
    TextView btn_port;

    @InjectView
    ListView historyListView;

    private PopupWindow datePopupWindow, choosePortPopupWindow;
    private LayoutInflater layoutInflater;
    private CalendarView calendarView;
    private TextView yearMonthTextView, closeWindow;
    private ImageView preButton, nextButton;

    /**
     * Only cb1 and cb2 are ever assigned; they become the two entries of checkBoxs.
     */
    private CheckBox cb1, cb2, cb3, cb4, cb5, cb6, cb7, cb8;
    /**
     * Stays null until the port popup is first built, so anything that walks it must check for
     * null or run after showChoosePortWindow.
     */
    private List<CheckBox> checkBoxs;
    private ImageView btn_close;

    /**
     * Default port pair; the two values must stay in step because isChecked later replaces both
     * from a checkbox's text and tag.
     */
    private String portCode = "CNSHA";
    private String portName = "上海";
    private int queryType = 0; // 默认按提单号查 0：提单号 1：箱号
    private FreightHistoryAdapter historyAdapter;
    private List<FreightHistory> historyList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_track);
        initView();
    }

    public void initView() {
        btn_port.setText(R.string.tracking_shangHai);
        btn_case.setText(R.string.app_billNo);
        // The adapter is attached only when stored history is non-empty, so historyAdapter stays
        // null until the first search.
        historyList = appPrefs.getQueryFreightTradeHistory(); // 船运追踪历史
        if (Preconditions.isNotBlank(historyList)) {
            historyAdapter = new FreightHistoryAdapter(mContext, historyList);
            historyListView.setAdapter(historyAdapter);
        }
        btn_case.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 按钮文字有中英文两种
                if (btn_case.getText().toString().equals("提单号") || btn_case.getText().equals("B/L NO")) {
                    btn_case.setText(R.string.app_cartonNo);
                    queryType = 1;
                } else {
                    btn_case.setText(R.string.app_billNo);
                    queryType = 0;
                }

            }
        });

        txt_case.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field holds text.
                if (s.length() == 0)
                    btn_clean.setVisibility(View.GONE);
                else
                    btn_clean.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (txt_case.length() > 0) {
                    txt_case.setText("");
                }
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list that was handed to the adapter, so the row and
                // the entry line up.
                if (Preconditions.isNotBlank(historyList)) {
                    portCode = historyList.get(position).portCode;
                    portName = historyList.get(position).portName;
                    btn_port.setText(portName);
                    // If the port popup was never opened there are no checkboxes to sync;
                    // showChoosePortWindow matches on portName when it builds them.
                    if (checkBoxs != null) {
                        for (CheckBox checkBox : checkBoxs) {
                            if (portName.equals(checkBox.getText())) {
                                // isChecked also overwrites portName and portCode from the
                                // checkbox's text and tag, so a matching checkbox wins over the
                                // history entry's values.
                                isChecked(checkBox);
                                break;
                            }
                        }
                    }
                    txt_case.setText(historyList.get(position).freightNo);
                    // The button text is only rewritten when the saved type differs from the
                    // current one.
                    int _queryType = historyList.get(position).queryType;
                    if (_queryType != queryType) {
                        if (_queryType == 0) {
                            btn_case.setText(R.string.app_billNo);
                            queryType = 0;
                        } else {
                            btn_case.setText(R.string.app_cartonNo);
                            queryType = 1;
                        }
                    }
                }

            }
        });
    }

    /**
     * Shared by every port checkbox; it makes the clicked box the only checked one and adopts its
     * port.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isChecked((CheckBox) v);
        }
    };

    @OnClick(id = R.id.back)
    public void clickBack() {
        AppUtils.closeInputMethod(mContext, txt_case);
        // The date popup is dismissed before finish() only if it was ever created.
        if (datePopupWindow != null)
            datePopupWindow.dismiss();
        finish();
    }

    @OnClick(id = R.id.btn_port)
    public void clickBtnPort() {
        AppUtils.closeInputMethod(mContext, txt_case);
        showChoosePortWindow(btn_port);
    }

    @OnClick(id = R.id.btn_search)
    public void clickBtnSearch() {
        // Blank input stops here with a toast, before history is read or written.
        if (StringUtils.isBlank(txt_case.getText())) {
            toast(R.string.please_enter_the_order_no);
            return;
        }

        // 保存查询历史
        String queryNo = txt_case.getText().toString();
        // History is re-read from preferences, so the stored copy is the source of truth rather
        // than the in-memory list.
        historyList = appPrefs.getQueryFreightTradeHistory();
        if (!Preconditions.isBlank(historyList)) {
            // An entry equal on all four fields is removed and the new one appended, so a repeated
            // query moves to the end: [A, B] searched with A again becomes [B, A].
            for (FreightHistory history : historyList) {
                if (queryNo.equals(history.freightNo) && queryType == history.queryType && portName.equals(history.portName) && portCode.equals(history.portCode)) {
                    historyList.remove(history);
                    // The break is required: continuing a for-each after remove() would throw
                    // ConcurrentModificationException on the next step.
                    break;
                }
            }
        }else{
            historyList = new ArrayList<>();
        }
        FreightHistory history = new FreightHistory(portCode, portName, queryType, queryNo);
        historyList.add(history);
        // A fresh adapter is attached each time, which also covers the case where none existed
        // yet.
        historyAdapter = new FreightHistoryAdapter(mContext, historyList);
        historyListView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        appPrefs.setQueryFreightTradeHistory(historyList);

        String cityName;
        // The city comes from the displayed port label. Shanghai in either language maps to "上海";
        // every other port maps to "宁波".
        if (btn_port.getText().toString().equals("上海") || btn_port.getText().toString().equals("Shanghai"))
            cityName = "上海";
        else
            cityName = "宁波";
        // Type 0 opens the result screen directly and type 1 opens ChooseOrderNoActivity; both
        // receive the same two extras.
        if (queryType == 0) {
            // 查询提单号
            Intent intent = new Intent(mContext, FreightSearchResultActivity.class);
            intent.putExtra("queryNo", txt_case.getText().toString());
            intent.putExtra("cityName", cityName);
            startActivity(intent);
        } else if (queryType == 1) {
            // 查询箱号
            Intent intent = new Intent(mContext, ChooseOrderNoActivity.class);
            intent.putExtra("queryNo", txt_case.getText().toString());
            intent.putExtra("cityName", cityName);
            startActivity(intent);
        }
    }

    /**
     * 清理全部
     */
    @OnClick(id = R.id.cancel)
    public void clickCleanAll() {
        // Nothing happens when stored history is already empty. Otherwise the cleared list is
        // saved and the view is rebound.
        historyList = appPrefs.getQueryFreightTradeHistory();
        if (Preconditions.isNotBlank(historyList)) {
            historyList.clear();
            appPrefs.setQueryFreightTradeHistory(historyList);
            historyAdapter = new FreightHistoryAdapter(mContext, historyList);
            historyListView.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示日期选择窗口
     */
    @OnClick(id = R.id.rl_date)
    public void clickShowDate() {
        // btn_port serves only as the anchor whose window token the popup needs.
        showDateWindow(btn_port);
    }

    private void showDateWindow(View parent) {
        // Views and listeners are created once; later calls only re-show the same window.
        if (datePopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popupwindow_view_date, null);
            calendarView = (CalendarView) view.findViewById(R.id.calendarView);
            yearMonthTextView = (TextView) view.findViewById(R.id.year_month_txt);
            preButton = (ImageView) view.findViewById(R.id.preButton);
            nextButton = (ImageView) view.findViewById(R.id.nextButton);
            closeWindow = (TextView) view.findViewById(R.id.closeWindow);

            // Sets the header before the first refresh, since onRefresh only fires after a month
            // change.
            yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));
            closeWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datePopupWindow != null) {
                        datePopupWindow.dismiss();
                    }
                }
            });

            preButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = calendarView.getCalendar();
                    // Calendar is lenient by default, so month − 1 from January (0) becomes
                    // December (11) of the previous year. refresh0 then gets that year and 11 + 1
                    // = 12.
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                    // The + 1 converts Calendar's zero-based month to the one-based month that
                    // refresh0 takes.
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = calendarView.getCalendar();
                    // Likewise, December (11) + 1 rolls over to January of the next year, so
                    // refresh0 receives month 1.
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            });

            calendarView.setCalendarTextColor(R.color.black);
            calendarView.setWeekTextColor(R.color.blue);
            calendarView.setWeekTextStyle(3);
            // Keeps the year-month header in step with every refresh triggered by the arrow
            // buttons.
            calendarView.setOnRefreshListener(new ICalendarView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // 刷新年月显示
                    yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));
                }
            });
            datePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Window options are reapplied on every show, not only on creation.
        datePopupWindow.setFocusable(false);
        datePopupWindow.setOutsideTouchable(false);
        datePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        datePopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        datePopupWindow.update();
    }

    private void showChoosePortWindow(View parent) {
        // The port popup is also built lazily; its checkboxes carry the port name as text and the
        // port code as tag.
        if (choosePortPopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popupwindow_trade_choose_port, null);
            btn_close = (ImageView) view.findViewById(R.id.btn_close);

            checkBoxs = new ArrayList<CheckBox>();
            cb1 = (CheckBox) view.findViewById(R.id.check1);
            cb2 = (CheckBox) view.findViewById(R.id.check2);
            checkBoxs.add(cb1);
            checkBoxs.add(cb2);

            // Checks the box whose text equals the current portName, so the popup opens with the
            // active port selected.
            for (CheckBox checkBox : checkBoxs) {
                if (portName.equals(checkBox.getText())) {
                    isChecked(checkBox);
                    break;
                }
            }

            for (CheckBox cbs : checkBoxs) {
                cbs.setOnClickListener(listener);
            }

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choosePortPopupWindow != null) {
                        choosePortPopupWindow.dismiss();
                    }
                }
            });
            choosePortPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // When the popup is reused, the selection is synced again because portName may have
            // changed through a history tap.
            for (CheckBox checkBox : checkBoxs) {
                if (portName.equals(checkBox.getText())) {
                    isChecked(checkBox);
                    break;
                }
            }
        }
        choosePortPopupWindow.setFocusable(false);
        choosePortPopupWindow.setOutsideTouchable(false);
        choosePortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is centred and shifted 70 pixels down from the centre.
        choosePortPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 70);
        choosePortPopupWindow.update();
        // The activity is dimmed while the popup is up; the dismiss listener restores full opacity
        // when it closes.
        setBackgroundAlpha(0.7f);
        choosePortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Acts like a radio group: it clears every box in checkBoxs and then checks the given one. It
     * requires checkBoxs to be non-null and each box to have a tag, because the tag supplies
     * portCode.
     */
    public void isChecked(CheckBox checkBox) {
        for (CheckBox cb : checkBoxs) {
            cb.setChecked(false);
        }
        checkBox.setChecked(true);
        portName = checkBox.getText().toString();
        portCode = checkBox.getTag().toString();
        // The button label always follows the checked box, so the later city choice in
        // clickBtnSearch depends on this text.
        btn_port.setText(portName);
    }

    private void setBackgroundAlpha(float alpha) {
        // Alpha 1 removes the dim flag; any other value adds it before the attributes are written
        // back.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

}
