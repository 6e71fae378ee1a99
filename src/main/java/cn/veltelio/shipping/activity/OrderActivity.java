/*
 * Shows an order list whose content is an OrderContentFragment, switched between a "left" and a
 * "right" view by two title buttons, and lets the user narrow that list through a popup filter
 * panel. Every filter choice is written into one shared OrderFilterModel, ofm, which initFragment
 * hands to a new fragment instance each time the list is rebuilt. The popup is built lazily on the
 * first showPage call. Inside it, five tab check boxes switch between a status list, a date
 * picker, a port search, a carrier search and a bill number field, and the port and carrier
 * searches query the server as the user types. The counter i is bumped on window focus changes and
 * reset by the tab buttons; it decides when the first fragment loads and whether cancleFilter also
 * empties the popup's input fields.
 */
package cn.veltelio.shipping.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChooseBoatCompanyAdapter;
import cn.veltelio.shipping.adapter.ChoosePortAdapter;
import cn.veltelio.shipping.adapter.OceanFilterAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.domain.BoatCompany;
import cn.veltelio.shipping.domain.OrderFilterModel;
import cn.veltelio.shipping.domain.PortInfo;
import cn.veltelio.shipping.domain.http.response.GetBoatCompanyResponse;
import cn.veltelio.shipping.domain.http.response.GetPortResponse;
import cn.veltelio.shipping.fragment.OrderContentFragment;
import cn.veltelio.shipping.rxAsyncTask.BoatCompanyList;
import cn.veltelio.shipping.rxAsyncTask.PortDropDownList;
import cn.veltelio.shipping.utils.BackgroundAlpha;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderActivity extends BaseActivity {

    private ListView filterListView, portListView, boatCompanyListView;
    private Button submit_btn, clean_btn;
    private TextView affirm, cancel, btnClean;
    private EditText order_edit_time, portEnd, boatCompany, boxTxt;
    private Button order_btn;
    private RelativeLayout portEndLayout2, boatCompanyLayout, boxView;
    private CheckBox box1, box2, box3, box4, box5;
    private OceanFilterAdapter filterAdapter;
    private ChoosePortAdapter choosePortAdapter;
    private ChooseBoatCompanyAdapter chooseBoatCompanyAdapter;
    private List<CheckBox> boxes;
    private PortDropDownList getDropDownListTask;
    private BoatCompanyList getBoatCompanyTask;
    /**
     * Labels for the status list, filled by initData. Their order must match the
     * position-to-status switch in the filterListView click handler, because a row's index alone
     * picks the status id.
     */
    private List<String> list1 = new ArrayList<>();
    private ImageButton return_order_btn, mLeftMenu2, mLeftMenu3, mRightMenu4;
    private LinearLayout date_time;
    private DatePicker datePicker;
    private PopupWindow popupWindow;
    private ImageView boatClean, boxClean, endClean;
    /**
     * position1 remembers the selected status row so listener1 can highlight it again after
     * rebuilding the adapter; -1 means none. endNum becomes 1 after a port is picked from the
     * dropdown and goes back to 0 on any edit.
     */
    private int position1 = -1, position2 = -1, position3 = -1, position4 = -1, endNum = 0;
    /**
     * Last value chosen from each dropdown. The text watchers compare against these so that
     * writing a chosen value into its field does not start another lookup.
     */
    private String boatCompanyTemp = "", portTemp = "";
    private int beginNum = 0;
    private String type;
    public String sign;
    /**
     * Shared counter. onWindowFocusChanged increments it and acts only when it reaches 1, the tab
     * buttons set it to 1, and showPage moves it from 1 to 2 while clearing the popup fields. Its
     * value is also passed to cancleFilter, where 1 means leave the input views alone.
     */
    private int i = 0;
    /**
     * Set true once the user moves the date picker or presses submit_btn. The confirm handler only
     * turns the date text into an ETD range while this is true.
     */
    public boolean isChckerDate = false;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Everything after super.onCreate runs inside one try block whose catch is empty, so a
        // failure silently skips the remaining setup steps.
        super.onCreate(savedInstanceState);

        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_order);

            initControl();

            // Resets a static value on OrderContentFragment; onBackPressed sets the same value to
            // "a" when leaving.
            OrderContentFragment.setType2(null);

            Intent intent = this.getIntent();
            // type and sign come from the launching Intent. type may be null or empty, which
            // onWindowFocusChanged treats as the default left view.
            setType(intent.getStringExtra("type"));
            sign = intent.getStringExtra("sign");

        }catch (Exception ex){
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try{

            // Runs on every focus gain or loss, but only the call that brings i from 0 to 1 loads
            // a fragment. That is the first focus change after creation; later calls find i
            // already at 1 or more and only increment it.
            i++;
            if (i == 1){

                if (!TextUtils.isEmpty(getType())){

                    // A "left" or "right" extra mirrors the matching tab button's click handler.
                    // It swaps the tab drawables, clears the filter model without touching the
                    // popup views (which do not exist yet, so cancleFilter(1) skips them), and
                    // loads with e = 1 so initFragment keeps these drawables.
                    if (getType().equals("left")){
                        i = 1;
                        mLeftMenu2.setBackgroundResource(R.drawable.order_backgroud2);
                        mLeftMenu2.setImageResource(R.drawable.icon2);
                        mLeftMenu3.setBackgroundResource(R.drawable.order_backgroud3);
                        mLeftMenu3.setImageResource(R.drawable.icon3);
                        cancleFilter(i);
                        initFragment("left",1,sign);
                        setType("left");
                    }else if (getType().equals("right")){
                        i = 1;
                        mLeftMenu2.setBackgroundResource(R.drawable.order_backgroud_2);
                        mLeftMenu2.setImageResource(R.drawable.icon_2);
                        mLeftMenu3.setBackgroundResource(R.drawable.order_backgroud_3);
                        mLeftMenu3.setImageResource(R.drawable.icon_3);
                        cancleFilter(i);
                        initFragment("right",1,sign);
                        setType("right");

                    }

                }else {

                    // With no type extra, e = 0 makes initFragment paint the left tab as selected
                    // itself.
                    initFragment("left",0,sign);
                    setType("left");
                }

            }

        }catch (Exception ex){}
    }
    /**
     * The one filter model shared by the popup handlers, cancleFilter, setTextColor and every
     * fragment built in initFragment. Fields are set to "" rather than null to mean no filter.
     */
    private OrderFilterModel ofm = new OrderFilterModel();



    /**
     * Replaces R.id.id_content with a new OrderContentFragment built from type, the shared ofm and
     * sign. e == 0 also paints the left tab as selected; any other value leaves the tab drawables
     * to the caller. An exception while building the fragment is swallowed, and the transaction is
     * committed even then.
     */
    private void initFragment(String type,int e,String sign) {

        // The static page counter in UrlClass goes back to 1 on every rebuild, whether it comes
        // from a tab switch or a confirmed filter.
        UrlClass.pageIndex = 1;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        try{
            if (e == 0){
                mLeftMenu2.setBackgroundResource(R.drawable.order_backgroud2);
                mLeftMenu2.setImageResource(R.drawable.icon2);
                mLeftMenu3.setBackgroundResource(R.drawable.order_backgroud3);
                mLeftMenu3.setImageResource(R.drawable.icon3);
                transaction.replace(R.id.id_content, OrderContentFragment.getInstance(type,ofm,sign));

            }else {

                transaction.replace(R.id.id_content, OrderContentFragment.getInstance(type,ofm,sign));

            }

        }catch (Exception e1){}

        transaction.commit();
    }

    private void initControl() {

        // Title buttons: the first closes the activity, the next two switch between the left and
        // right views, and the fourth opens the filter popup.
        return_order_btn = (ImageButton) findViewById(R.id.id_title_left_btn1);
        return_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLeftMenu2 = (ImageButton) findViewById(R.id.id_title_left_btn2);
        mLeftMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting i to 1 makes the next showPage clear the popup's input fields through
                // cancleFilter(2). The cancleFilter(1) call here only resets the model, because
                // the popup views may still be null.
                i = 1;
                mLeftMenu2.setBackgroundResource(R.drawable.order_backgroud2);
                mLeftMenu2.setImageResource(R.drawable.icon2);
                mLeftMenu3.setBackgroundResource(R.drawable.order_backgroud3);
                mLeftMenu3.setImageResource(R.drawable.icon3);
                cancleFilter(i);
                initFragment("left",1,sign);
                setType("left");
            }
        });
        mLeftMenu3 = (ImageButton) findViewById(R.id.id_title_left_btn3);
        mLeftMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the left button, with the alternate drawables and the "right"
                // type.
                i = 1;
                mLeftMenu2.setBackgroundResource(R.drawable.order_backgroud_2);
                mLeftMenu2.setImageResource(R.drawable.icon_2);
                mLeftMenu3.setBackgroundResource(R.drawable.order_backgroud_3);
                mLeftMenu3.setImageResource(R.drawable.icon_3);
                cancleFilter(i);
                initFragment("right",1,sign);
                setType("right");

            }
        });
        mRightMenu4 = (ImageButton) findViewById(R.id.id_title_left_btn4);
        mRightMenu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage();
            }
        });


        order_btn = (Button) findViewById(R.id.order_btn);

        try {
            // When Util.platform_Users() is true, the two view-switch buttons are hidden and
            // order_btn is shown; otherwise the reverse. If the check throws, the layout's own
            // visibility values stay.
            if (Util.platform_Users()){
                mLeftMenu2.setVisibility(View.GONE);
                mLeftMenu3.setVisibility(View.GONE);
                order_btn.setVisibility(View.VISIBLE);
            }else {
                mLeftMenu2.setVisibility(View.VISIBLE);
                mLeftMenu3.setVisibility(View.VISIBLE);
                order_btn.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Builds the filter popup on the first call and reuses it afterwards. It then shows the popup
     * full width at the top and dims the activity to 0.7 alpha; the dismiss listener restores full
     * alpha. Any call where i is 1 bumps it to 2 and clears the popup fields and model, so
     * switching view resets the filter the next time the panel opens. The whole body sits in one
     * try block with an empty catch.
     */
    public void showPage() {

        try {

        if (popupWindow == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.popupwindow_filter_order, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(view);


            date_time = (LinearLayout) view.findViewById(R.id.date_time);
            order_edit_time = (EditText) view.findViewById(R.id.order_edit_time);
            affirm = (TextView) view.findViewById(R.id.affirm);
            cancel = (TextView) view.findViewById(R.id.cancel);
            btnClean = (TextView) view.findViewById(R.id.btnClean);
            filterListView = (ListView) view.findViewById(R.id.filterListView);
            portEnd = (EditText) view.findViewById(R.id.portEnd);
            endClean = (ImageView) view.findViewById(R.id.endClean);
            portEndLayout2 = (RelativeLayout) view.findViewById(R.id.portEndLayout2);
            portListView = (ListView) view.findViewById(R.id.portListView);
            boatCompany = (EditText) view.findViewById(R.id.boatCompany);
            boatClean = (ImageView) view.findViewById(R.id.boatClean);
            boatCompanyLayout = (RelativeLayout) view.findViewById(R.id.boatCompanyLayout);
            boatCompanyListView = (ListView) view.findViewById(R.id.boatCompanyListView);
            submit_btn = (Button) view.findViewById(R.id.submit_btn);
            clean_btn = (Button) view.findViewById(R.id.clean_btn);
            boxView = (RelativeLayout) view.findViewById(R.id.boxView);
            boxTxt = (EditText) view.findViewById(R.id.boxTxt);
            // Shows boxClean only while the bill number has text. boxClean is looked up just
            // below, which works because the watcher only fires on later edits.
            boxTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        boxClean.setVisibility(View.GONE);
                    } else {
                        boxClean.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            boxClean = (ImageView) view.findViewById(R.id.boxClean);
            boxClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears both the field and the model value, so the next confirm sends no bill
                    // number; the confirm handler itself only writes non-empty fields.
                    boxTxt.setText("");
                    ofm.setMasterBillNo("");

                }
            });

            datePicker = (DatePicker) view.findViewById(R.id.datepicker);
            // Blocking descendant focus stops the picker's inner text fields from taking focus, so
            // the date is changed by scrolling rather than typing.
            datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

            datePicker.init(datePicker.getYear(), datePicker.getMonth(),
                    datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            isChckerDate = true;
                            // DatePicker months are zero-based, hence the +1. The text has no zero
                            // padding, such as year/3/5, which the yyyy/MM/dd formatter still
                            // parses because "/"-separated numeric fields are read regardless of
                            // digit count.
                            order_edit_time.setText(year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
                        }
                    });

            boxes = new ArrayList<>();

            box1 = (CheckBox) view.findViewById(R.id.box1);
            box2 = (CheckBox) view.findViewById(R.id.box2);
            box3 = (CheckBox) view.findViewById(R.id.box3);
            box4 = (CheckBox) view.findViewById(R.id.box4);
            box5 = (CheckBox) view.findViewById(R.id.box5);


            // initData must run before the adapter below is built from list1. initView and
            // intiboatview need portEnd, boatCompany and the clean icons found above.
            initData();
            initView();
            intiboatview();

            boxes.add(box1);
            boxes.add(box2);
            boxes.add(box3);
            boxes.add(box4);
            boxes.add(box5);

            box1.setOnClickListener(listener1);
            box2.setOnClickListener(listener2);
            box3.setOnClickListener(listener3);
            box4.setOnClickListener(listener4);
            box5.setOnClickListener(listener5);

            filterAdapter = new OceanFilterAdapter(OrderActivity.this, list1);
            filterListView.setAdapter(filterAdapter);
            box1.setChecked(true);
            setTextBold(box1);
            // On the first build after a view switch, this empties the freshly found fields; the
            // else-if branch at the end does the same when the popup already exists.
            if (i == 1) {
                i++;
                cancleFilter(i);
            }


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits the picker's current date even if the user never moved it, setting
                    // isChckerDate so confirm builds a range around it.
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth() + 1;
                    int day = datePicker.getDayOfMonth();
                    isChckerDate = true;
                    order_edit_time.setText(year + "/" + month + "/" + day);
                }
            });

            clean_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only this button clears the ETD pair. isChckerDate stays true, so a later
                    // confirm with empty date text leaves the cleared values in place.
                    ofm.setEtdBegin("");
                    ofm.setEtdEnd("");
                    order_edit_time.setText("");

                }
            });

            btnClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current i, normally 2 or more once showPage has run, so
                    // cancleFilter also empties the input fields.
                    cancleFilter(i);
                }
            });

            // Copies the popup inputs into ofm, closes the popup and rebuilds the fragment with
            // the current type. Empty fields are skipped, so a value set by an earlier confirm
            // stays until a clean icon, clean_btn or cancleFilter clears it. If date parsing
            // throws, the catch skips everything after it, including dismissing the popup.
            affirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // ETD range: seven days before to seven days after the chosen date
                        if (!TextUtils.isEmpty(order_edit_time.getText()) && isChckerDate) {

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                            Date date = formatter.parse(order_edit_time.getText().toString());

                            Calendar calend1 = Calendar.getInstance();
                            calend1.setTime(date);
                            // Calendar carries across month and year ends, so adding 7 to one of
                            // the last days of a month lands in the next month.
                            calend1.add(Calendar.DAY_OF_YEAR, 7);
                            Date d = calend1.getTime();

                            Calendar calend2 = Calendar.getInstance();
                            calend2.setTime(date);
                            // A DATE value below 1 is normalised by the lenient Calendar into the
                            // previous month. Day 3 becomes day -4, which reads as the 26th of a
                            // 30-day previous month.
                            calend2.set(Calendar.DATE, calend2.get(Calendar.DATE) - 7);
                            Date d2 = calend2.getTime();

                            String str = formatter.format(d);
                            ofm.setEtdEnd(str);
                            String str2 = formatter.format(d2);
                            ofm.setEtdBegin(str2);

                        }

                        if (!TextUtils.isEmpty(portEnd.getText())) {
                            ofm.setDischargePort(portEnd.getText().toString());
                        }

                        if (!TextUtils.isEmpty(boatCompany.getText())) {
                            ofm.setSortname(boatCompany.getText().toString());
                        }

                        if (!TextUtils.isEmpty(boxTxt.getText())) {
                            // Only the bill number is trimmed; port and carrier text are used as
                            // typed.
                            ofm.setMasterBillNo(boxTxt.getText().toString().trim());
                        }

                        popupWindow.dismiss();
                        initFragment(getType(),1,sign);

                    } catch (Exception e) {
                    }

                }
            });


            filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Highlights the tapped row; notifyDataSetInvalidated forces the list to
                    // redraw with the new selection.
                    if (filterAdapter != null) {
                        filterAdapter.setSelect(position);
                        filterAdapter.notifyDataSetInvalidated();
                    }

                    // The row index alone picks the status id. Position 0, the first label in
                    // list1, sends "-1", and position 14, the last, sends "27"; each of the 15
                    // rows in list1 has a case.
                    if (box1.isChecked()) {
                        switch (position) {
                            case 0:
                                ofm.setStatusId("-1");
                                position1 = position;
                                break;
                            case 1:
                                ofm.setStatusId("5");
                                position1 = position;
                                break;
                            case 2:
                                ofm.setStatusId("7");
                                position1 = position;
                                break;
                            case 3:
                                ofm.setStatusId("11");
                                position1 = position;
                                break;
                            case 4:
                                ofm.setStatusId("12");
                                position1 = position;
                                break;
                            case 5:
                                ofm.setStatusId("13");
                                position1 = position;
                                break;
                            case 6:
                                ofm.setStatusId("14");
                                position1 = position;
                                break;
                            case 7:
                                ofm.setStatusId("15");
                                position1 = position;
                                break;
                            case 8:
                                ofm.setStatusId("16");
                                position1 = position;
                                break;
                            case 9:
                                ofm.setStatusId("19");
                                position1 = position;
                                break;
                            case 10:
                                ofm.setStatusId("18");
                                position1 = position;
                                break;
                            case 11:
                                ofm.setStatusId("21");
                                position1 = position;
                                break;
                            case 12:
                                ofm.setStatusId("23");
                                position1 = position;
                                break;
                            case 13:
                                ofm.setStatusId("25");
                                position1 = position;
                                break;
                            case 14:
                                ofm.setStatusId("27");
                                position1 = position;
                                break;
                        }
                    }

                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the window alpha that showPage lowers to 0.7 before showing.
                    BackgroundAlpha.setBackgroundAlpha(1f, OrderActivity.this);
                }
            });
        } else if (i == 1) {
            // The popup already exists here, but a pending view switch (i == 1) still clears the
            // filter before it is shown again.
            i++;
            cancleFilter(i);
        }
        // These settings and the show call run on every call, not just the first.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater2 = LayoutInflater.from(this);
        View view2 = inflater2.inflate(R.layout.fragment_ordercontent, null);
        popupWindow.showAtLocation(view2, Gravity.TOP, 0, 0);
        popupWindow.update();
        BackgroundAlpha.setBackgroundAlpha(0.7f, OrderActivity.this);



        }catch (Exception ex){

        }
    }

    /**
     * Status tab: shows only the status list and rebuilds its adapter, reapplying the saved row so
     * a choice survives switching tabs. Each tab listener follows the same order: hide the other
     * panels, uncheck, unbold and blacken all five boxes, check and bold its own box, then let
     * setTextColor recolour every tab that holds a value.
     */
    View.OnClickListener listener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            portEndLayout2.setVisibility(View.GONE);
            date_time.setVisibility(View.GONE);
            boatCompanyLayout.setVisibility(View.GONE);
            boxView.setVisibility(View.GONE);
            filterListView.setVisibility(View.VISIBLE);
            clearChecked(boxes);
            box1.setChecked(true);
            setTextBold(box1);
            setTextColor();
            filterAdapter = new OceanFilterAdapter(OrderActivity.this, list1);
            filterListView.setAdapter(filterAdapter);
            if (position1 != -1) {
                filterAdapter.setSelect(position1);
                filterAdapter.notifyDataSetInvalidated();
            }
        }
    };

    /**
     * Date tab: shows only the date picker panel.
     */
    View.OnClickListener listener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            portEndLayout2.setVisibility(View.GONE);
            boatCompanyLayout.setVisibility(View.GONE);
            date_time.setVisibility(View.VISIBLE);
            filterListView.setVisibility(View.GONE);
            boxView.setVisibility(View.GONE);
            clearChecked(boxes);
            box2.setChecked(true);
            setTextBold(box2);
            setTextColor();
        }
    };

    /**
     * Port tab: shows only the discharge port search.
     */
    View.OnClickListener listener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            filterListView.setVisibility(View.GONE);
            boatCompanyLayout.setVisibility(View.GONE);
            date_time.setVisibility(View.GONE);
            boxView.setVisibility(View.GONE);
            portEndLayout2.setVisibility(View.VISIBLE);
            clearChecked(boxes);
            box3.setChecked(true);
            setTextBold(box3);
            setTextColor();
        }
    };

    /**
     * Carrier tab: shows only the carrier search.
     */
    View.OnClickListener listener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            portEndLayout2.setVisibility(View.GONE);
            date_time.setVisibility(View.GONE);
            filterListView.setVisibility(View.GONE);
            boxView.setVisibility(View.GONE);
            boatCompanyLayout.setVisibility(View.VISIBLE);
            clearChecked(boxes);
            box4.setChecked(true);
            setTextBold(box4);
            setTextColor();
        }
    };

    /**
     * Bill number tab: shows only the bill number field.
     */
    View.OnClickListener listener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            portEndLayout2.setVisibility(View.GONE);
            date_time.setVisibility(View.GONE);
            filterListView.setVisibility(View.GONE);
            boatCompanyLayout.setVisibility(View.GONE);
            boxView.setVisibility(View.VISIBLE);
            clearChecked(boxes);
            box5.setChecked(true);
            setTextBold(box5);
            setTextColor();
        }
    };

    /**
     * Fifteen labels. Each index is the row position that the status switch in showPage maps to an
     * id.
     */
    private void initData() {
        list1.add(getString(R.string.app_platformRefuse));
        list1.add(getString(R.string.app_modify));
        list1.add(getString(R.string.app_toBooking));
        list1.add(getString(R.string.app_beRejected));
        list1.add(getString(R.string.app_shutOut));
        list1.add(getString(R.string.app_NotBooking));
        list1.add(getString(R.string.app_hasBeenSent));
        list1.add(getString(R.string.app_platformToAccept));
        list1.add(getString(R.string.app_haveAccepted));
        list1.add(getString(R.string.app_dockPlanner));
        list1.add(getString(R.string.app_bookingFailure));
        list1.add(getString(R.string.app_supplierCostConfirmation));
        list1.add(getString(R.string.app_purchaserCostDeclined));
        list1.add(getString(R.string.app_purchaserToAccept));
        list1.add(getString(R.string.app_platformandSettlement));

    }

    /**
     * Resets every box in the list to unchecked, normal weight and black text. Callers then mark
     * one box, so at most one box ends checked.
     */
    public void clearChecked(List<CheckBox> boxes) {
        for (CheckBox box : boxes) {
            box.setChecked(false);
            box.getPaint().setFakeBoldText(false);
            box.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Fake bold draws the text heavier through the Paint without switching typeface.
     */
    public void setTextBold(CheckBox box) {
        box.getPaint().setFakeBoldText(true);
    }

    /**
     * Wires the discharge port field to a server lookup that fills portListView, and wires its
     * clear icon.
     */
    public void initView() {

        portEnd.addTextChangedListener(new TextWatcher() {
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
                // Any edit clears the picked-port flag. When the edit comes from a dropdown pick,
                // showWindow sets the flag back to 1 after setText returns.
                endNum = 0;
                // No request is sent when the field is empty or equals portTemp, the last picked
                // name. Writing a picked name into the field therefore does not query again, while
                // any other text sends one PortDropDownList request per change.
                if (!portTemp.equals(portEnd.getText().toString()) && !TextUtils.isEmpty(portEnd.getText().toString())) {

                    getDropDownListTask = new PortDropDownList(portEnd.getText().toString());
                    getDropDownListTask.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            // The body is parsed with fastjson into GetPortResponse. A non-empty
                            // Source replaces the dropdown's contents and a failed response shows
                            // its Msg; an empty Source or a network failure leaves the previous
                            // list on screen.
                            if (Preconditions.isNotBlank(content)) {
                                GetPortResponse res = JSON.parseObject(content, new TypeReference<GetPortResponse>() {
                                });
                                if (HttpResponseUtils.isOK(res)) {
                                    List<PortInfo> lists = res.Source;
                                    if (Preconditions.isNotBlank(lists)) {
                                        showWindow(portEnd, lists, false);
                                    }
                                } else if (res != null){
                                    toast(res.Msg);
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

        endClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list empties the dropdown. portTemp is reset before setText so typing
                // the same port again triggers a fresh lookup; setText("") itself sends no request
                // because the text is empty.
                List<PortInfo> lists = new ArrayList<>();
                showWindow(portEnd, lists, false);
                ofm.setDischargePort("");
                endClean.setVisibility(View.GONE);
                portTemp = "";
                portEnd.setText("");
                portEnd.requestFocus();
            }
        });

    }

    /**
     * Same pattern as initView for the carrier field: results from BoatCompanyList fill
     * boatCompanyListView, and edits are compared against boatCompanyTemp.
     */
    private void intiboatview() {
        boatCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    boatClean.setVisibility(View.GONE);
                } else {
                    boatClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


                if (!boatCompanyTemp.equals(boatCompany.getText().toString()) && !TextUtils.isEmpty(boatCompany.getText().toString())) {

                    getBoatCompanyTask = new BoatCompanyList(boatCompany.getText().toString());
                    getBoatCompanyTask.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            if (Preconditions.isNotBlank(content)) {
                                GetBoatCompanyResponse res = JSON.parseObject(content, new TypeReference<GetBoatCompanyResponse>() {
                                });
                                if (HttpResponseUtils.isOK(res)) {
                                    List<BoatCompany> lists = res.Source;
                                    if (Preconditions.isNotBlank(lists)) {
                                        showBoatCompanyWindow(boatCompany, lists);
                                    }
                                } else if (res != null){
                                    toast(res.Msg);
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

        boatClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list empties the carrier dropdown before the model value and the field
                // are cleared.
                List<BoatCompany> companies = new ArrayList<>();
                showBoatCompanyWindow(boatCompany, companies);
                ofm.setSortname("");
                boatClean.setVisibility(View.GONE);
                boatCompany.setText("");
                boatCompany.requestFocus();
            }
        });
    }

    /**
     * Binds a fresh adapter over list and sets a row click that writes the row's locationName into
     * changeView. portTemp is assigned before setText, so the watcher call that follows sees equal
     * text and makes no request. Afterwards endNum is set to 1, or beginNum when isBegin is true.
     */
    private void showWindow(final EditText changeView, final List<PortInfo> list, boolean isBegin) {
        choosePortAdapter = new ChoosePortAdapter(this, list);
        portListView.setAdapter(choosePortAdapter);
        choosePortAdapter.notifyDataSetChanged();
        portListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                portTemp = list.get(position).locationName;
                changeView.setText(portTemp);
                if (isBegin) {
                    beginNum = 1;
                } else {
                    endNum = 1;
                }
            }
        });
    }

    /**
     * Carrier counterpart of showWindow, using shortName and boatCompanyTemp in the same order, so
     * picking a row does not start another lookup.
     */
    private void showBoatCompanyWindow(final EditText changeView, final List<BoatCompany> list) {
        chooseBoatCompanyAdapter = new ChooseBoatCompanyAdapter(this, list);
        boatCompanyListView.setAdapter(chooseBoatCompanyAdapter);
        chooseBoatCompanyAdapter.notifyDataSetChanged();
        boatCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boatCompanyTemp = list.get(position).shortName;
                changeView.setText(boatCompanyTemp);
            }
        });
    }


    @Override
    public void onBackPressed() {
        try{
            Thread.sleep(1000);
        }catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.onBackPressed();
        // Runs after the default back handling and sets the static value that onCreate cleared.
        OrderContentFragment.setType2("a");

    }


    /**
     * Resets every filter value in ofm and the saved status row. Any beginnum other than 1 also
     * empties the popup's text fields and blackens the first four tabs, so it must only be used
     * after showPage has found those views; 1 is the value used before the popup exists. Emptying
     * the fields fires their watchers, which send no request for empty text.
     */
    public void cancleFilter(int beginnum) {
        position1 = -1;
        position2 = -1;
        position3 = -1;
        position4 = -1;
        ofm.setEtdBegin("");
        ofm.setEtdEnd("");
        ofm.setDischargePort("");
        ofm.setSortname("");
        ofm.setStatusId("");
        ofm.setMasterBillNo("");
        if (beginnum != 1) {
            order_edit_time.setText("");
            portEnd.setText("");
            boatCompany.setText("");
            boxTxt.setText("");
            box1.setTextColor(getResources().getColor(R.color.black));
            box2.setTextColor(getResources().getColor(R.color.black));
            box3.setTextColor(getResources().getColor(R.color.black));
            box4.setTextColor(getResources().getColor(R.color.black));
        }
        // filterAdapter is null until the popup is first built.
        if (filterAdapter != null) {
            filterAdapter.setSelect(-1);
            filterAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Colours a tab when its filter has content. The status tab checks ofm's status id and the
     * others check the text in their fields, so typed but unconfirmed text also colours its tab.
     * Called after clearChecked has reset every tab to black.
     */
    private void setTextColor() {
        if (!TextUtils.isEmpty(ofm.getStatusId())) {
            box1.setTextColor(getResources().getColor(R.color.price_color));
        }
        if (!TextUtils.isEmpty(order_edit_time.getText())) {
            box2.setTextColor(getResources().getColor(R.color.price_color));
        }
        if (!TextUtils.isEmpty(portEnd.getText())) {
            box3.setTextColor(getResources().getColor(R.color.price_color));
        }
        if (!TextUtils.isEmpty(boatCompany.getText())) {
            box4.setTextColor(getResources().getColor(R.color.price_color));
        }
        if (!TextUtils.isEmpty(boxTxt.getText())) {
            box5.setTextColor(getResources().getColor(R.color.price_color));
        }
    }
}
