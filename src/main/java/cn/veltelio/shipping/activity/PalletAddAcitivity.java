/*
 * Collects a shipping order from the user and submits it: load and discharge ports with their
 * terminals, a carrier, three dates, up to three container types with counts, and a cargo
 * description. Every picker, clear action and date choice writes into the shared PalletAdd object
 * pa, which saveDate checks in a fixed order and then sends through PalletAddList. Typing in a
 * port or carrier field runs a remote search whose results open a reusable dropdown popup; picking
 * an item stores both the shown name and the code behind it. The "type" extra decides the starting
 * state: "1" copies an existing Pallet into the form, and "5" fills ports and carrier from extras.
 * One Calendar and the sign field route each picked date to one of three labels.
 */
package cn.veltelio.shipping.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChooseBoatCompanyAdapter;
import cn.veltelio.shipping.adapter.ChooseBoxTypeAdapter;
import cn.veltelio.shipping.adapter.ChoosePortAdapter;
import cn.veltelio.shipping.adapter.ChooseSmallPortAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.BoatCompany;
import cn.veltelio.shipping.domain.BoxType;
import cn.veltelio.shipping.domain.Pallet;
import cn.veltelio.shipping.domain.PalletAdd;
import cn.veltelio.shipping.domain.PortInfo;
import cn.veltelio.shipping.domain.SmallPort;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.domain.http.response.GetBoatCompanyResponse;
import cn.veltelio.shipping.domain.http.response.GetBoxTypeResponse;
import cn.veltelio.shipping.domain.http.response.GetPortResponse;
import cn.veltelio.shipping.domain.http.response.GetSmallPortResponse;
import cn.veltelio.shipping.rxAsyncTask.BoatCompanyList;
import cn.veltelio.shipping.rxAsyncTask.BoxTypeList;
import cn.veltelio.shipping.rxAsyncTask.PalletAddList;
import cn.veltelio.shipping.rxAsyncTask.PortDropDownList;
import cn.veltelio.shipping.rxAsyncTask.SmallPortList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 说明:托单录入页面，分为修改和新增
 */
public class PalletAddAcitivity extends BaseActivity {

    /**
     * Typing here starts a port search; the chosen code is kept in LoadCode and
     * pa.LoadingPortCode, not in the text itself.
     */
    @InjectView
    EditText loadport;
    /**
     * Shows the terminal code picked from the small-port list; the same code is stored as
     * pa.LoadingPortArea.
     */
    @InjectView
    EditText loadprotSmall;
    @InjectView
    EditText dischagePort;
    @InjectView
    EditText dischageprotSmall;
    /**
     * Typing here starts a carrier search; the picked carrier's id is kept in pa.CarrierId.
     */
    @InjectView
    EditText boatCompany;
    /**
     * The three date labels are written by upDateDate in yyyy-MM-dd form, each together with its
     * matching pa date field.
     */
    @InjectView
    TextView earliest_time;
    @InjectView
    TextView late_time;
    @InjectView
    TextView Invalid_time;
    /**
     * Shows the picked box type's StatusDesc, while its Id goes to Id1 and pa.ContainerType1.
     */
    @InjectView
    EditText ContainerType1;
    /**
     * Count fields are not watched; their text is copied into pa only when saveDate runs.
     */
    @InjectView
    EditText ContainerCount1;
    @InjectView
    EditText ContainerType2;
    @InjectView
    EditText ContainerCount2;
    @InjectView
    EditText ContainerType3;
    @InjectView
    EditText ContainerCount3;
    @InjectView
    EditText palletDescription;

    /**
     * Each clear icon is shown only while its field has text, which its field's onTextChanged
     * toggles.
     */
    @InjectView
    ImageView loadportClean;
    @InjectView
    ImageView loadprotSmallClean;
    /**
     * These layouts are the anchors that the dropdown popups open below.
     */
    @InjectView
    RelativeLayout loadportLayout;
    @InjectView
    RelativeLayout loadsamllportLayout;
    @InjectView
    ImageView dischagePortClean;
    @InjectView
    ImageView dischageprotSmallClean;
    @InjectView
    RelativeLayout dischagePortLayout;
    @InjectView
    RelativeLayout dischagesmallLayout;
    @InjectView
    RelativeLayout boatCompanyLayout;
    @InjectView
    ImageView ContainerType1Clean1;
    @InjectView
    ImageView ContainerType1Clean2;
    @InjectView
    ImageView ContainerType1Clean3;
    @InjectView
    RelativeLayout ContainerTypeLayout1;
    @InjectView
    RelativeLayout ContainerTypeLayout2;
    @InjectView
    RelativeLayout ContainerTypeLayout3;

    @InjectView
    ImageView boatClean;
    /**
     * Each search or list request builds a new task object here, replacing the one from the last
     * request.
     */
    private PortDropDownList getDropDownListTask;
    private SmallPortList smallPortList;
    private BoxTypeList boxTypeList;
    private BoatCompanyList getBoatCompanyTask;
    /**
     * Each popup is built on its first use and then reused, with a fresh adapter set on every
     * showing.
     */
    private PopupWindow portPopupWindow;
    private PopupWindow smallportPopupWindow;
    private PopupWindow boatCompanyPopupWindow;
    private PopupWindow boxtypePopupWindow;
    /**
     * Last load port name picked from the dropdown; afterTextChanged compares the field text with
     * it to tell a pick from an edit.
     */
    private String portTemp = "";
    /**
     * Load port code passed to SmallPortList for the terminal list; it is emptied whenever the
     * port text is edited or cleared.
     */
    private String LoadCode = "";
    /**
     * Last load terminal code picked; the same value is written into pa.LoadingPortArea.
     */
    private String LoadTermianlCode = "";
    private String dischageportTemp = "";
    private String dischageportCode = "";
    private String DischageTermianlCode = "";
    /**
     * Last carrier short name picked; plays the same role for the carrier field as portTemp does
     * for the load port.
     */
    private String boatCompanyTemp = "";
    /**
     * Box type ids for the three slots, mirrored into pa.ContainerType1 to pa.ContainerType3 when
     * picked.
     */
    private String Id1 = "";
    private String Id2 = "";
    private String Id3 = "";
    private ListView portListView;
    private ListView SmallportListView;
    private ListView boatCompanyListView;
    private ListView BoxTypeListView;
    private LayoutInflater layoutInflater;
    private ChoosePortAdapter choosePortAdapter;
    private ChooseSmallPortAdapter chooseSmallPortAdapter;
    private ChooseBoatCompanyAdapter chooseBoatCompanyAdapter;
    private ChooseBoxTypeAdapter chooseBoxTypeAdapter;
    /**
     * Request body for the submit; it carries the form's codes, ids and dates rather than the
     * shown names.
     */
    private PalletAdd pa = new PalletAdd();
    private PalletAddList palletAddList;
    /**
     * 1 routes the next picked date to the earliest label, 2 to the latest label and 3 to the
     * expiry label; 0 routes it nowhere.
     */
    private int sign = 0; //日期选择的状态位标志
    /**
     * Read from the launching intent in onCreate.
     */
    private String type = ""; //1 收到修改页面跳转
    /**
     * Existing order passed in when type is "1"; used only by setPalletValue.
     */
    private Pallet palletReport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pallet_add);
        Intent intent = getIntent();
        // "1" copies an existing Pallet into the form and "5" takes ports and carrier from extras;
        // any other value leaves the form empty.
        type = intent.getStringExtra("type");
        if (type.equals("1"))//收到修改页面跳转，负责不执行
        {
            // The order arrives as a Serializable extra under the key "pallet".
            palletReport = (Pallet) intent.getSerializableExtra("pallet");
            setPalletValue();//初始化托单信息
        }
        if (type.equals("5")) { //收到行情页面跳转，初始化起运港和卸货港
            // Name and code come as separate extras; the code is put into both pa and LoadCode so
            // the terminal lookup works without a new pick.
            pa.LoadingPortCode = intent.getStringExtra("begin_port_code");
            loadport.setText(intent.getStringExtra("loadPort"));
            LoadCode = intent.getStringExtra("begin_port_code");
            pa.DischargePortCode = intent.getStringExtra("dischage_code");
            dischagePort.setText(intent.getStringExtra("dischargePort"));
            dischageportCode = intent.getStringExtra("dischage_code");
            // The carrier is filled only when its name extra is non-empty, and its id then comes
            // from the boatCompanyId extra.
            if (!StringUtils.isEmpty(intent.getStringExtra("boatCompany"))) {
                boatCompany.setText(intent.getStringExtra("boatCompany"));
                pa.CarrierId = intent.getStringExtra("boatCompanyId");
            }
        }
        // The names shown now count as picked, so putting the same text back keeps their codes.
        portTemp = loadport.getText().toString();
        dischageportTemp = dischagePort.getText().toString();
        boatCompanyTemp = boatCompany.getText().toString();
        // The watchers are attached only here, after all the prefill setText calls above, so
        // prefilling neither clears codes nor starts searches. Any exception thrown while wiring
        // them is caught and dropped, so the screen still opens.
        try {
            initPort();
        } catch (Exception e) {

        }
    }

    /**
     * 初始化托赢信息中的各项信息
     */
    private void setPalletValue() {

        // OceanTenderId is copied into pa and has no matching view on this screen.
        pa.OceanTenderId = palletReport.OceanTenderId;
        //起运港信息初始化
        pa.LoadingPortCode = palletReport.LoadingPortCode;
        // Shown name and stored code are set together, so the port counts as picked and
        // judgeIsEmpty accepts it without a new search.
        loadport.setText(palletReport.LoadingPortStr);
        LoadCode = palletReport.LoadingPortCode;
        // pa keeps the terminal code in LoadingPortArea while the field shows LoadTerminalName;
        // the field is left unchanged when that name is empty.
        pa.LoadingPortArea = palletReport.LoadingPortArea;
        if (!StringUtils.isEmpty(palletReport.LoadTerminalName))
            loadprotSmall.setText(palletReport.LoadTerminalName);
        //卸货港信息初始化
        pa.DischargePortCode = palletReport.DischargePortCode;
        dischagePort.setText(palletReport.DischargePortName);
        dischageportCode = palletReport.DischargePortCode;
        pa.DischargePortArea = palletReport.DischargePortArea;
        if (!StringUtils.isEmpty(palletReport.DischargeTerminalName))
            dischageprotSmall.setText(palletReport.DischargeTerminalName);
        //船公司信息初始化
        pa.CarrierId = palletReport.CarrierId;
        // CarrierId is copied even when SortName is empty, in which case the carrier field stays
        // blank while pa still holds an id.
        if (!StringUtils.isEmpty(palletReport.SortName)) {
            boatCompany.setText(palletReport.SortName);
        }
        //日期初始化
        pa.EtdBeginDate = Util.SetDateReport(palletReport.EtdBeginDate);
        earliest_time.setText(Util.SetDateReport(palletReport.EtdBeginDate));
        pa.EtdExpiredDate = Util.SetDateReport(palletReport.EtdExpiredDate);
        late_time.setText(Util.SetDateReport(palletReport.EtdExpiredDate));
        pa.ExpiredDate = Util.SetDateReport(palletReport.ExpiredDate);
        Invalid_time.setText(Util.SetDateReport(palletReport.ExpiredDate));
        //箱型信息初始化
        pa.ContainerType1 = palletReport.ContainerTypeId1;
        pa.ContainerCount1 = palletReport.ContainerCount1;
        ContainerType1.setText(palletReport.ContainerType1);
        ContainerCount1.setText(palletReport.ContainerCount1);
        pa.ContainerType2 = palletReport.ContainerTypeId2;
        pa.ContainerCount2 = palletReport.ContainerCount2;
        ContainerType2.setText(palletReport.ContainerType2);
        // Counts 2 and 3 are set on the field only when non-empty, while count 1 is always set.
        if (!StringUtils.isEmpty(palletReport.ContainerCount2)) {
            ContainerCount2.setText(palletReport.ContainerCount2);
        }
        pa.ContainerType3 = palletReport.ContainerTypeId3;
        pa.ContainerCount3 = palletReport.ContainerCount3;
        ContainerType3.setText(palletReport.ContainerType3);
        if (!StringUtils.isEmpty(palletReport.ContainerCount3)) {
            ContainerCount3.setText(palletReport.ContainerCount3);
        }
        //备注信息初始化
        pa.CargoDescription = palletReport.CargoDescription;
        palletDescription.setText(palletReport.CargoDescription);
    }

    /**
     * Both submit buttons share saveDate and differ only in the StatusId they set, 1 here and 3
     * below.
     */
    @OnClick(id = R.id.pallet_status_1)
    public void clickBtnpallet_status_1() {

        // 新增托单时点击，点击新增托单时，Statu赋值1
        pa.StatusId = 1;
        saveDate();
    }

    @OnClick(id = R.id.pallet_status_3)
    public void clickBtnpallet_status_3() {
        // 新增托单时点击，点击新增托单时，Statu赋值3
        pa.StatusId = 3;
        saveDate();
    }

    /**
     * 发送数据以及接受数据
     */
    private void saveDate() {
        // Counts are re-read from the fields here because nothing else keeps them in pa; ports,
        // types and dates are already in pa from their pickers.
        pa.ContainerCount1 = ContainerCount1.getText().toString();
        pa.ContainerCount2 = ContainerCount2.getText().toString();
        pa.ContainerCount3 = ContainerCount3.getText().toString();

        // The && chain runs the checks in order (required fields, then dates, then counts) and
        // stops at the first failure, each showing its own toast. judgeCount's parseInt is reached
        // only after judgeIsEmpty has passed.
        if (judgeIsEmpty() && judgeDatalegitimacy() && judgeCount()) {

            // The description is copied only after every check passes.
            pa.CargoDescription = palletDescription.getText().toString();
            // A new task is built for each submit and is given a LoadingDailog on the current
            // context.
            palletAddList = new PalletAddList(pa, this, new LoadingDailog(mContext));
            palletAddList.execute(new RxAsyncTask.HttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    // A blank response body ends here with no toast and no navigation.
                    if (Preconditions.isNotBlank(s)) {
                        HttpResponse the = JSON.parseObject(s, new TypeReference<HttpResponse>() {
                        });
                        // On Success the order list screen opens and this form finishes, so it is
                        // not left on the back stack; otherwise a failure toast is shown and the
                        // form stays filled.
                        if (the.Success) {
                            PalletAddAcitivity.this.toast(R.string.pallet_add);
                            Intent intent = new Intent(mContext, PalletActivity.class);
                            PalletAddAcitivity.this.startActivity(intent);
                            PalletAddAcitivity.this.finish();
                        } else {
                            PalletAddAcitivity.this.toast(R.string.pallet_add_fail);
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    // Transport failures show the throwable's toString text.
                    PalletAddAcitivity.this.toast(e.toString());
                }
            });
        }
    }

    /**
     * 判断输入信息是否为空
     */
    private boolean judgeIsEmpty() {
        // Checks pa rather than the field text, so a port name typed without a pick from the list
        // fails here, since the watcher emptied its code. Terminals, carrier and description are
        // not required.
        if (StringUtils.isEmpty(pa.LoadingPortCode)) {
            toast(R.string.pallet_load_isEmpty);
            return false;
        }
        if (StringUtils.isEmpty(pa.DischargePortCode)) {
            toast(R.string.pallet_dischage_isEmpty);
            return false;
        }
        if (StringUtils.isEmpty(pa.EtdBeginDate)) {
            toast(R.string.pallet_EtdBeginDate_isEmpty);
            return false;
        }
        if (StringUtils.isEmpty(pa.EtdExpiredDate)) {
            toast(R.string.pallet_EtdExpiredDate_isEmpty);
            return false;
        }
        if (StringUtils.isEmpty(pa.ExpiredDate)) {
            toast(R.string.pallet_ExpiredDate_isEmpty);
            return false;
        }
        // At least one of the three types is needed; for example, only type 2 picked passes this
        // check.
        if (StringUtils.isEmpty(pa.ContainerType1) && StringUtils.isEmpty(pa.ContainerType2) && StringUtils.isEmpty(pa.ContainerType3)) {
            toast(R.string.pallet_add_select_box);
            return false;
        }
        // At least one count must be non-empty; whether each count belongs to a picked type is
        // left to judgeCount.
        if (StringUtils.isEmpty(pa.ContainerCount1) && StringUtils.isEmpty(pa.ContainerCount2) && StringUtils.isEmpty(pa.ContainerCount3)) {
            toast(R.string.pallet_count_isEmpty);
            return false;
        }
        return true;
    }

    /**
     * 判断日期的合法性
     */
    private boolean judgeDatalegitimacy() {
        // Util.JudgeDateSize is given the earliest and latest dates; a true result stops the
        // submit.
        if (Util.JudgeDateSize(pa.EtdBeginDate, pa.EtdExpiredDate)) {
            toast(R.string.pallet_As_early_as);
            return false;
        }
        // Util.JudgeNewDateSize is applied only to the earliest date and the expiry date; the
        // latest date is checked only against the earliest one above.
        if (Util.JudgeNewDateSize(pa.EtdBeginDate)) {
            toast(R.string.pallet_As_early_day);
            return false;
        }
        if (Util.JudgeNewDateSize(pa.ExpiredDate)) {
            toast(R.string.pallet_early_Expiration_date_day);
            return false;
        }
        return true;
    }

    /**
     * 判断数量是否合理
     */
    private boolean judgeCount() {
        // Each count is checked only when its box type is chosen.
        if (!StringUtils.isEmpty(pa.ContainerType1) && (StringUtils.isEmpty(pa.ContainerCount1) || Integer.parseInt(pa.ContainerCount1) <= 0)) {
            // With ContainerType1 picked, a count of "3" parses to 3 and skips this branch, while
            // "0" or "" lands here. The || means parseInt never runs on an empty count.
            toast(R.string.pallet_less_than_zero);
            return false;
        }
        // An empty count or a count of 0 or less for a chosen type stops the submit with the same message.
        if (!StringUtils.isEmpty(pa.ContainerType2) && (StringUtils.isEmpty(pa.ContainerCount2) || Integer.parseInt(pa.ContainerCount2) <= 0)) {
            toast(R.string.pallet_less_than_zero);
            return false;
        }
        // A count filled in for a slot whose type is empty is never parsed or checked.
        if (!StringUtils.isEmpty(pa.ContainerType3) && (StringUtils.isEmpty(pa.ContainerCount3) || Integer.parseInt(pa.ContainerCount3) <= 0)) {
            toast(R.string.pallet_less_than_zero);
            return false;
        }
        return true;
    }


    /**
     * 初始化各项控件，并设置监听器
     */
    private void initPort() {
        // onTextChanged toggles the clear icon only; the search logic sits in afterTextChanged.
        loadport.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    loadportClean.setVisibility(View.GONE);
                } else {
                    loadportClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // portTemp holds the name last picked from the dropdown. When text is set from a
                // pick, this check sees the same text, so no new search runs and the popup is not
                // reopened. Any other edit, typing included, drops the picked code and sends a port
                // search with the current text.
                if (!portTemp.equals(loadport.getText().toString())) {
                    // Both copies of the code are cleared before the search is sent, so a code
                    // never outlives an edit of its name.
                    LoadCode = "";
                    pa.LoadingPortCode = "";

                    // Each change of text sends its own request with the whole current text, and
                    // every response that passes the checks below opens the popup.
                    getDropDownListTask = new PortDropDownList(loadport.getText().toString());
                    getDropDownListTask.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String s) {
                            if (Preconditions.isNotBlank(s)) {
                                GetPortResponse the = JSON.parseObject(s, new TypeReference<GetPortResponse>() {
                                });
                                // A non-OK parsed response shows its Msg; a null parse result is
                                // ignored.
                                if (HttpResponseUtils.isOK(the)) {
                                    List<PortInfo> portList = the.Source;
                                    // The popup is shown only when Preconditions.isNotBlank
                                    // accepts the result list.
                                    if (Preconditions.isNotBlank(portList)) {
                                        // true makes a pick in the popup write the load port
                                        // state.
                                        showWindow(loadportLayout, loadport, portList, true);
                                    }
                                } else if (the != null) {
                                    PalletAddAcitivity.this.toast(the.Msg);
                                }
                            }
                        }

                        // Search failures are dropped without a message.
                        @Override
                        public void onFail(Throwable e) {

                        }
                    });

                }
            }
        });
        loadportClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 清除起运港及其小港
                loadport.setText("");
                portTemp = "";
                LoadCode = "";
                // Clearing the port also clears its terminal, since the terminal list was loaded
                // for that port's code.
                loadprotSmall.setText("");
                pa.LoadingPortCode = "";
                pa.LoadingPortArea = "";
            }
        });
        // Only the clear icon reacts to typing here; pa.LoadingPortArea changes only through a
        // pick from the list or the clear icon.
        loadprotSmall.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    loadprotSmallClean.setVisibility(View.GONE);
                } else {
                    loadprotSmallClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadprotSmallClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the terminal is cleared; the load port and its code stay as they are.
                loadprotSmall.setText("");
                pa.LoadingPortArea = "";
            }
        });

        dischagePort.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    dischagePortClean.setVisibility(View.GONE);
                } else {
                    dischagePortClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pick-or-edit rule as the load port, using dischageportTemp and emptying
                // both copies of the discharge code.
                if (!dischageportTemp.equals(dischagePort.getText().toString())) {
                    dischageportCode = "";
                    pa.DischargePortCode = "";
                    getDropDownListTask = new PortDropDownList(dischagePort.getText().toString());
                    getDropDownListTask.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String s) {
                            if (Preconditions.isNotBlank(s)) {
                                GetPortResponse the = JSON.parseObject(s, new TypeReference<GetPortResponse>() {
                                });
                                if (HttpResponseUtils.isOK(the)) {
                                    List<PortInfo> portList = the.Source;
                                    if (Preconditions.isNotBlank(portList)) {
                                        // false makes a pick in the shared port popup write the
                                        // discharge port state.
                                        showWindow(dischagePortLayout, dischagePort, portList, false);
                                    }
                                } else if (the != null) {
                                    PalletAddAcitivity.this.toast(the.Msg);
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
        dischagePortClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除卸货港及其小港
                dischagePort.setText("");
                dischageportTemp = "";
                dischageportCode = "";
                // Clearing the discharge port also clears its terminal field and
                // pa.DischargePortArea.
                dischageprotSmall.setText("");
                pa.DischargePortArea = "";
                pa.DischargePortCode = "";
            }
        });
        // Only the clear icon reacts to typing here; pa.DischargePortArea changes only through a
        // pick from the list or the clear icon.
        dischageprotSmall.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    dischageprotSmallClean.setVisibility(View.GONE);
                } else {
                    dischageprotSmallClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dischageprotSmallClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dischageprotSmall.setText("");
                pa.DischargePortArea = "";
            }
        });
        // Carrier field watcher: the same pick-or-edit rule as the ports, with results shown in
        // the carrier popup.
        boatCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    boatClean.setVisibility(View.GONE);
                } else {
                    boatClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!boatCompanyTemp.equals(boatCompany.getText().toString())) {
                    // The carrier id is reset to null, not an empty string, on any edit away from
                    // the picked name.
                    pa.CarrierId = null;
                    getBoatCompanyTask = new BoatCompanyList(boatCompany.getText().toString());
                    getBoatCompanyTask.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String s) {
                            if (Preconditions.isNotBlank(s)) {
                                GetBoatCompanyResponse the = JSON.parseObject(s, new TypeReference<GetBoatCompanyResponse>() {
                                });
                                if (HttpResponseUtils.isOK(the)) {
                                    List<BoatCompany> boatCompanyList = the.Source;
                                    if (Preconditions.isNotBlank(boatCompanyList)) {
                                        showBoatCompanyWindow(boatCompanyLayout, boatCompany, boatCompanyList);
                                    }
                                } else if (the != null) {
                                    PalletAddAcitivity.this.toast(the.Msg);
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
                // 清除船公司
                boatCompanyTemp = "";
                boatCompany.setText("");
                pa.CarrierId = null;
            }
        });
        // Container type fields start no search; their text only toggles the clear icon, and picks
        // come from the click handlers further down.
        ContainerType1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    ContainerType1Clean1.setVisibility(View.GONE);
                } else {
                    ContainerType1Clean1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clears the type text and both copies of its id; the count field is left as is, and
        // judgeCount then skips it because the type is empty.
        ContainerType1Clean1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerType1.setText("");
                Id1 = "";
                pa.ContainerType1 = "";
            }
        });
        ContainerType2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    ContainerType1Clean2.setVisibility(View.GONE);
                } else {
                    ContainerType1Clean2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ContainerType1Clean2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerType2.setText("");
                Id2 = "";
                pa.ContainerType2 = "";
            }
        });
        ContainerType3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    ContainerType1Clean3.setVisibility(View.GONE);
                } else {
                    ContainerType1Clean3.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ContainerType1Clean3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerType3.setText("");
                Id3 = "";
                pa.ContainerType3 = "";
            }
        });
    }

    /**
     * 起运港和卸货港的展示信息
     */
    private void showWindow(View view, final EditText changeView, final List<PortInfo> portList, final boolean isBegin) {

        // The popup and its ListView are built on the first call only; later calls just swap in an
        // adapter over the new list.
        if (portPopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(
                    R.layout.popupwindow_port, null);
            portListView = (ListView) contentView.findViewById(R.id.portListView);
            choosePortAdapter = new ChoosePortAdapter(this, portList);
            portListView.setAdapter(choosePortAdapter);
            choosePortAdapter.notifyDataSetChanged();
            portPopupWindow = new PopupWindow(contentView,
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        } else {
            choosePortAdapter = new ChoosePortAdapter(this, portList);
            portListView.setAdapter(choosePortAdapter);
            choosePortAdapter.notifyDataSetChanged();
        }
        // Not focusable, so the EditText keeps focus and typing goes on while the list is open;
        // outside touches do not close it, and it is dismissed in the item handler below.
        portPopupWindow.setFocusable(false);
        portPopupWindow.setOutsideTouchable(false);
        portPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        portPopupWindow.showAsDropDown(view);

        // The item listener is set again on every call, so it captures the current list and
        // isBegin; that is how one popup serves both the load and discharge fields.
        portListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (isBegin) {
                    // portTemp is set before setText so the watcher sees matching text and does
                    // not wipe the code stored on the next lines.
                    portTemp = portList.get(position).locationName;
                    changeView.setText(portTemp);
                    // LoadCode and pa both get unLocationCodeId; LoadCode is what the load
                    // terminal lookup sends.
                    LoadCode = portList.get(position).unLocationCodeId;
                    pa.LoadingPortCode = portList.get(position).unLocationCodeId;
                } else {
                    dischageportTemp = portList.get(position).locationName;
                    changeView.setText(dischageportTemp);
                    dischageportCode = portList.get(position).unLocationCodeId;
                    pa.DischargePortCode = portList.get(position).unLocationCodeId;
                }
                if (portPopupWindow != null)
                    portPopupWindow.dismiss();
            }
        });

    }

    /**
     * 起运港和卸货港的小港
     */
    private void showSmallPortWindow(View view, final EditText changeView,
                                     final List<SmallPort> smallPortList, final boolean isBegin) {
        // Builds a separate popup from the same popupwindow_port layout, reused the same way as
        // the port popup.
        if (smallportPopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(
                    R.layout.popupwindow_port, null);
            SmallportListView = (ListView) contentView.findViewById(R.id.portListView);
            chooseSmallPortAdapter = new ChooseSmallPortAdapter(this, smallPortList);
            SmallportListView.setAdapter(chooseSmallPortAdapter);
            chooseSmallPortAdapter.notifyDataSetChanged();
            smallportPopupWindow = new PopupWindow(contentView,
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            chooseSmallPortAdapter = new ChooseSmallPortAdapter(this, smallPortList);
            SmallportListView.setAdapter(chooseSmallPortAdapter);
            chooseSmallPortAdapter.notifyDataSetChanged();
        }
        smallportPopupWindow.setFocusable(false);
        smallportPopupWindow.setOutsideTouchable(false);
        smallportPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        smallportPopupWindow.showAsDropDown(view);

        SmallportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (isBegin) {
                    // The terminal code is both shown and stored as the area; no guard is needed
                    // because the terminal fields' afterTextChanged does nothing.
                    LoadTermianlCode = smallPortList.get(position).TermianlCode;
                    changeView.setText(LoadTermianlCode);
                    pa.LoadingPortArea = LoadTermianlCode;
                } else {
                    DischageTermianlCode = smallPortList.get(position).TermianlCode;
                    changeView.setText(DischageTermianlCode);
                    pa.DischargePortArea = DischageTermianlCode;
                }
                if (smallportPopupWindow != null)
                    smallportPopupWindow.dismiss();
            }
        });

    }

    /**
     * 箱型的展示
     */

    private void showBoxTypeWindow(View view, final EditText changeView, final List<BoxType> boxtypeList, final int type_num) {
        // Popup for box types, built once and reused across the three slots; each call swaps in an
        // adapter over the given list.
        if (boxtypePopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(PalletAddAcitivity.this.LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(
                    R.layout.popupwindow_port, null);
            BoxTypeListView = (ListView) contentView.findViewById(R.id.portListView);
            chooseBoxTypeAdapter = new ChooseBoxTypeAdapter(this, boxtypeList);
            BoxTypeListView.setAdapter(chooseBoxTypeAdapter);
            chooseBoxTypeAdapter.notifyDataSetChanged();


            boxtypePopupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        } else {
            chooseBoxTypeAdapter = new ChooseBoxTypeAdapter(this, boxtypeList);
            BoxTypeListView.setAdapter(chooseBoxTypeAdapter);
            chooseBoxTypeAdapter.notifyDataSetChanged();
        }
        boxtypePopupWindow.setFocusable(false);
        boxtypePopupWindow.setOutsideTouchable(false);
        boxtypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        boxtypePopupWindow.showAsDropDown(view);

        // Re-set on every call so the captured type_num and list match the slot that opened it.
        BoxTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // type_num 1, 2 or 3 picks the slot; any other value stores no id but still sets
                // the text below.
                if (type_num == 1) {
                    Id1 = boxtypeList.get(position).Id;
                    pa.ContainerType1 = Id1;
                }
                if (type_num == 2) {
                    Id2 = boxtypeList.get(position).Id;
                    pa.ContainerType2 = Id2;
                }
                if (type_num == 3) {
                    Id3 = boxtypeList.get(position).Id;
                    pa.ContainerType3 = Id3;
                }
                // The shown text is the type's StatusDesc while the stored value is its Id.
                changeView.setText(boxtypeList.get(position).StatusDesc);
                if (boxtypePopupWindow != null)
                    boxtypePopupWindow.dismiss();
            }
        });

    }

    /**
     * 船公司下拉列表的展示
     */
    private void showBoatCompanyWindow(View view, EditText changeView, final List<BoatCompany> boatCompanyList) {
        // Carrier popup uses its own popupwindow_boat_company layout and list view, built once and
        // then reused.
        if (boatCompanyPopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = layoutInflater.inflate(
                    R.layout.popupwindow_boat_company, null);
            boatCompanyListView = (ListView) contentView.findViewById(R.id.boatCompanyListView);
            chooseBoatCompanyAdapter = new ChooseBoatCompanyAdapter(this, boatCompanyList);
            boatCompanyListView.setAdapter(chooseBoatCompanyAdapter);
            chooseBoatCompanyAdapter.notifyDataSetChanged();

            boatCompanyPopupWindow = new PopupWindow(contentView,
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        } else {
            chooseBoatCompanyAdapter = new ChooseBoatCompanyAdapter(this, boatCompanyList);
            boatCompanyListView.setAdapter(chooseBoatCompanyAdapter);
            chooseBoatCompanyAdapter.notifyDataSetChanged();
        }
        boatCompanyPopupWindow.setFocusable(false);
        boatCompanyPopupWindow.setOutsideTouchable(false);
        boatCompanyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        boatCompanyPopupWindow.showAsDropDown(view);

        boatCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // boatCompanyTemp is set before setText so the carrier watcher sees matching text
                // and does not null the id set next.
                boatCompanyTemp = boatCompanyList.get(position).shortName;
                changeView.setText(boatCompanyTemp);
                // Appending "" turns oceanCarrierId into the string form pa.CarrierId holds.
                pa.CarrierId = boatCompanyList.get(position).oceanCarrierId + "";

                if (boatCompanyPopupWindow != null)
                    boatCompanyPopupWindow.dismiss();
            }
        });

    }

    /**
     * 更新日期标签的时间
     */
    private void upDateDate() {
        // Calendar months start at 0 while the pattern prints them from 1, so monthOfYear 0 from
        // the picker comes out as "01".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Each branch writes the label first and then copies the label text into pa, so both hold
        // the same string; with sign 0 nothing is written.
        if (sign == 1) {
            earliest_time.setText(format.format(dateAndTime.getTime()));
            pa.EtdBeginDate = earliest_time.getText().toString();
        } else if (sign == 2) {
            late_time.setText(format.format(dateAndTime.getTime()));
            pa.EtdExpiredDate = late_time.getText().toString();
        } else if (sign == 3) {
            Invalid_time.setText(format.format(dateAndTime.getTime()));
            pa.ExpiredDate = Invalid_time.getText().toString();
        }
    }

    /**
     * 设置日期
     */
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    /**
     * Stores the picked year, month and day in dateAndTime and then lets upDateDate route the
     * result by sign.
     */
    DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            upDateDate();
        }
    };

    /**
     * 展示日期
     */
    public void showDate() {

        // The dialog opens on whatever dateAndTime holds, and reports back through d.
        new DatePickerDialog(mContext, d, dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * 清空页面中的全部输入
     */

    private void clearDate() {

        // Resets every field and its pa value, but pa.OceanTenderId and pa.StatusId keep their
        // values. Count text is cleared while pa counts are left, since saveDate re-reads them
        // from the fields.
        loadport.setText("");
        portTemp = "";
        LoadCode = "";
        loadprotSmall.setText("");
        pa.LoadingPortCode = "";
        pa.LoadingPortArea = "";
        dischagePort.setText("");
        dischageportTemp = "";
        dischageportCode = "";
        dischageprotSmall.setText("");
        pa.DischargePortArea = "";
        pa.DischargePortCode = "";
        earliest_time.setText("");
        pa.EtdBeginDate = "";
        late_time.setText("");
        pa.EtdExpiredDate = "";
        Invalid_time.setText("");
        pa.ExpiredDate = "";
        // The carrier temp is reset before its text, so clearing the carrier sends no search.
        boatCompanyTemp = "";
        boatCompany.setText("");
        pa.CarrierId = null;
        ContainerType1.setText("");
        ContainerCount1.setText("");
        Id1 = "";
        pa.ContainerType1 = "";
        ContainerType2.setText("");
        ContainerCount2.setText("");
        Id2 = "";
        pa.ContainerType2 = "";
        ContainerType3.setText("");
        ContainerCount3.setText("");
        Id3 = "";
        pa.ContainerType3 = "";
        palletDescription.setText("");
        pa.CargoDescription = "";
    }

    /**
     * 开始日期的选择
     */
    @OnClick(id = R.id.pallet_earliest)
    public void clickEarliest() {
        // sign must be set before the dialog opens, since upDateDate reads it when a date is
        // picked.
        sign = 1;
        showDate();
    }

    /**
     * 截止日期的选择
     */
    @OnClick(id = R.id.pallet_late)
    public void clickLate() {
        sign = 2;
        showDate();
    }

    /**
     * 有效日期的选择
     */
    @OnClick(id = R.id.pallet_Invalid)
    public void clickInvalid() {
        sign = 3;
        showDate();
    }

    /**
     * 起运港小港的选择
     */
    @OnClick(id = R.id.loadportSmall)
    public void clickloadprotSmall() {
        // Sends whatever LoadCode holds, which is empty when no load port has been picked.
        smallPortList = new SmallPortList(LoadCode);
        smallPortList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                if (Preconditions.isNotBlank(s)) {
                    GetSmallPortResponse the = JSON.parseObject(s, new TypeReference<GetSmallPortResponse>() {
                    });
                    if (HttpResponseUtils.isOK(the)) {
                        // The list is shown below the load terminal layout, and a pick writes
                        // LoadingPortArea.
                        List<SmallPort> smallPortList = the.Source;
                        if (Preconditions.isNotBlank(smallPortList)) {
                            showSmallPortWindow(loadsamllportLayout, loadprotSmall, smallPortList, true);
                        }
                    } else if (the != null) {
                        PalletAddAcitivity.this.toast(the.Msg);
                    }
                }

            }

            @Override
            public void onFail(Throwable e) {

            }

        });
    }

    /**
     * 清空全部输入
     */
    @OnClick(id = R.id.pallet_clear_date)
    public void clickClear_datel() {
        // Clears the whole form but stays on this screen.
        clearDate();
    }

    /**
     * 卸货港海运小港的选择
     */
    @OnClick(id = R.id.dischargeportSmall)
    public void clickdischageprotSmall() {
        // Sends whatever dischageportCode holds, which is empty when no discharge port has been
        // picked.
        smallPortList = new SmallPortList(dischageportCode);
        smallPortList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                if (Preconditions.isNotBlank(s)) {
                    GetSmallPortResponse the = JSON.parseObject(s, new TypeReference<GetSmallPortResponse>() {
                    });
                    if (HttpResponseUtils.isOK(the)) {
                        List<SmallPort> smallPortList = the.Source;
                        if (Preconditions.isNotBlank(smallPortList)) {
                            showSmallPortWindow(dischagesmallLayout, dischageprotSmall, smallPortList, false);
                        }
                    } else if (the != null) {
                        PalletAddAcitivity.this.toast(the.Msg);
                    }
                }

            }

            @Override
            public void onFail(Throwable e) {

            }

        });
    }

    /**
     * 第一个箱型选择
     */
    @OnClick(id = R.id.ContainerType1)
    public void clickContainerType1() {
        // The full box type list is fetched again on every click, with no filter argument.
        boxTypeList = new BoxTypeList();
        boxTypeList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                if (Preconditions.isNotBlank(s)) {

                    GetBoxTypeResponse the = JSON.parseObject(s, new TypeReference<GetBoxTypeResponse>() {
                    });
                    if (HttpResponseUtils.isOK(the)) {
                        List<BoxType> boxTypeList = the.Source;
                        if (Preconditions.isNotBlank(boxTypeList)) {
                            showBoxTypeWindow(ContainerTypeLayout1, ContainerType1, boxTypeList, 1);
                        }
                    } else if (the != null) {
                        PalletAddAcitivity.this.toast(the.Msg);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }

        });
    }

    @OnClick(id = R.id.ContainerType1Clean1)
    public void clickContainerType1Clean1() {
        ContainerType1.setText("");
        // Sets the count field to "0" while pa's count and type become empty; Id1 is not reset
        // here. On the next submit "0" is read back into pa.ContainerCount1, which counts as
        // non-empty in judgeIsEmpty, and judgeCount skips it because the type is empty.
        ContainerCount1.setText(0 + "");
        pa.ContainerCount1 = "";
        pa.ContainerType1 = "";
    }

    /**
     * 第二个箱型选择
     */
    @OnClick(id = R.id.ContainerType2)
    public void clickContainerType2() {
        // Same request as the first slot; the result is shown for slot 2.
        boxTypeList = new BoxTypeList();
        boxTypeList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {

                if (Preconditions.isNotBlank(s)) {
                    GetBoxTypeResponse the = JSON.parseObject(s, new TypeReference<GetBoxTypeResponse>() {
                    });
                    if (HttpResponseUtils.isOK(the)) {
                        List<BoxType> boxTypeList = the.Source;
                        if (Preconditions.isNotBlank(boxTypeList)) {
                            showBoxTypeWindow(ContainerTypeLayout2, ContainerType2, boxTypeList, 2);
                        }
                    } else if (the != null) {
                        PalletAddAcitivity.this.toast(the.Msg);
                    }
                }

            }

            @Override
            public void onFail(Throwable e) {

            }

        });
    }

    @OnClick(id = R.id.ContainerType1Clean2)
    public void clickContainerType1Clean2() {
        ContainerType2.setText("");
        // Same reset as slot 1: count text becomes "0", pa's count and type become empty, and Id2
        // keeps its value.
        ContainerCount2.setText(0 + "");
        pa.ContainerCount2 = "";
        pa.ContainerType2 = "";
    }

    /**
     * 第三个箱型选择
     */
    @OnClick(id = R.id.ContainerType3)
    public void clickContainerType3() {
        // Same request as the first slot; the result is shown for slot 3.
        boxTypeList = new BoxTypeList();
        boxTypeList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                if (Preconditions.isNotBlank(s)) {
                    GetBoxTypeResponse the = JSON.parseObject(s, new TypeReference<GetBoxTypeResponse>() {
                    });
                    if (HttpResponseUtils.isOK(the)) {
                        List<BoxType> boxTypeList = the.Source;
                        if (Preconditions.isNotBlank(boxTypeList)) {
                            showBoxTypeWindow(ContainerTypeLayout3, ContainerType3, boxTypeList, 3);
                        }
                    } else if (the != null) {
                        PalletAddAcitivity.this.toast(the.Msg);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }

        });
    }

    @OnClick(id = R.id.ContainerType1Clean3)
    public void clickContainerType1Clean3() {
        ContainerType3.setText("");
        // Same reset as slot 1: count text becomes "0", pa's count and type become empty, and Id3
        // keeps its value.
        ContainerCount3.setText(0 + "");
        pa.ContainerCount3 = "";
        pa.ContainerType3 = "";
    }

    /**
     * 返回
     */
    @OnClick(id = R.id.pallet_back)
    public void clickBack() {
        // Leaves the form without saving anything.
        finish();
    }

}
