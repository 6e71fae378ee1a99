/*
 * Shows the detail page for one ocean freight rate and offers contact actions for it. The Intent
 * extra "type" picks one of two data shapes: "oceanGeneration" reads an OceanGenerationResult
 * whose surcharges arrive with it, and any other value reads an OceanResult whose surcharges and
 * value-added services are fetched over HTTP. onCreate looks up the views, fills the header
 * through initOceanDetail, fills the label grid through initView and loads surcharges through
 * initSurcharge, in that order. initOceanDetail also stores OceanFreightId, which the later
 * requests and the call-tracking event depend on. The online-chat button first resolves a company
 * chat id (getEpodId), then opens IMChatActivity either with a locally stored chat user or with a
 * temporary user requested from the server.
 */
package cn.veltelio.shipping.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ServiceResultAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.BookingSurcharge;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.OceanGenerationResult;
import cn.veltelio.shipping.domain.OceanIm;
import cn.veltelio.shipping.domain.OceanResult;
import cn.veltelio.shipping.domain.Service;
import cn.veltelio.shipping.domain.Surcharge;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.domain.http.response.ChatTemporaryUserResponse;
import cn.veltelio.shipping.domain.http.response.GetServiceResponse;
import cn.veltelio.shipping.domain.http.response.GetSurchargeResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppBehavior;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 海运船期详情
 */
public class OceanDetailActivity extends BaseActivity {

    private TextView portBegin;
    private TextView portEnd;
    private ImageButton phone_ocean;
    private ImageButton qq;
    private EditText edit_content;
    private EditText edit_content_two;
    private ImageButton im;
    private TextView port_begin_end;
    private TextView left_text1;
    private TextView left_text2;
    private TextView left_text3;
    private TextView left_text4;
    private TextView left_text5;
    private TextView right_text1;
    private TextView right_text2;
    private TextView right_text3;
    private TextView week;
    private ImageView is_general;
    private ImageView is_dg;
    private ImageView is_chemicals;
    private ImageView is_ref;
    private ImageView is_special;

    private ImageView image;
    /**
     * Number dialled when the loaded record has a blank telphone1; initOceanDetail replaces it
     * otherwise.
     */
    private String phoneNumber = "+860000000000";
    /**
     * Put into the QQ chat URL built by the qq button listener; nothing in this class assigns it
     * another value.
     */
    private String qqStr = "";
    private TextView price_one;
    private TextView price_two;
    private LinearLayout service_layout;
    /**
     * Freight id copied from the loaded record in initOceanDetail; it is sent as the "id"
     * parameter of the surcharge and service requests and recorded with the phone-call event.
     */
    private String OceanFreightId;
    /**
     * Decides every branch in the class: "oceanGeneration" selects the OceanGenerationResult path,
     * and any other value selects the OceanResult path.
     */
    private String type = "";
    private ImageLoader uImageLoad = ImageLoader.getInstance();

    private GetSurchargeTask getSurchargeTask;
    private GetServiceTask getServiceTask;

    private ListView listView;
    private ServiceResultAdapter resultAdapter;

    private OceanGenerationResult oceanGenerationResult;
    private OceanResult oceanResult;
    /**
     * Company chat id taken from the EPODID response; it is kept between clicks of the chat
     * button.
     */
    private String empodId;
    private DBManager dbManager;
    /**
     * Temporary chat user returned by the STARTIMSERVICE request; it is only read inside that
     * request's success handler.
     */
    private ChatUser chatUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocean_detail);

        // Only warns when there is no stored chat login; the page still loads, and the chat button
        // checks the login again before it does anything.
        if(AppPrefs.get(mContext).getChatLogn() == null){
            Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_fail), Toast.LENGTH_SHORT).show();
        }

        // The whole setup runs inside one try block, so the first exception stops the remaining
        // steps and is only logged; views not filled by then keep their layout defaults.
        try {
            dbManager = new DBManager(this);
            Intent intent = getIntent();
            // A missing "type" extra leaves this null, and the equals call below then throws into
            // the catch.
            type = intent.getStringExtra("type");
            image = (ImageView) findViewById(R.id.image);//船公司图标
            portBegin = (TextView) findViewById(R.id.portBegin);//始发港
            portEnd = (TextView) findViewById(R.id.portEnd);//目的港
            port_begin_end = (TextView) findViewById(R.id.port_begin_end);//港口标题
            phone_ocean = (ImageButton) findViewById(R.id.phone_ocean);
            qq = (ImageButton) findViewById(R.id.qq);// 客服QQ
            im = (ImageButton) findViewById(R.id.im);// 在线客服
            price_one = (TextView) findViewById(R.id.price1);
            week = (TextView) findViewById(R.id.week);

            price_two = (TextView) findViewById(R.id.price2);
            is_general = (ImageView) findViewById(R.id.is_general);
            is_dg = (ImageView) findViewById(R.id.is_dg);
            is_chemicals = (ImageView) findViewById(R.id.is_chemicals);
            is_ref = (ImageView) findViewById(R.id.is_ref);
            is_special = (ImageView) findViewById(R.id.is_special);

            // Only one of the two result fields is set; the other stays null for the life of the
            // activity, and every later method branches on type before touching either of them.
            if (type.equals("oceanGeneration")) {

                oceanGenerationResult = (OceanGenerationResult) intent.getSerializableExtra("oceanGenerationResult");
                price_two.setVisibility(View.GONE);
            } else {
                oceanResult = (OceanResult) intent.getSerializableExtra("oceanResult");
                price_two.setVisibility(View.VISIBLE);
            }


            // Must run before initSurcharge and initService, because it sets OceanFreightId, which
            // both send as the request id.
            initOceanDetail();
            left_text1 = (TextView) findViewById(R.id.left_text1);
            right_text1 = (TextView) findViewById(R.id.right_text1);

            left_text2 = (TextView) findViewById(R.id.left_text2);
            right_text2 = (TextView) findViewById(R.id.right_text2);

            left_text3 = (TextView) findViewById(R.id.left_text3);
            right_text3 = (TextView) findViewById(R.id.right_text3);

            left_text4 = (TextView) findViewById(R.id.left_text4);
            left_text5 = (TextView) findViewById(R.id.left_text5);
            // The left_text/right_text views are looked up just above because initView writes into
            // them; right_text4 and right_text5 do not exist, so the last two rows have a single
            // label each.
            initView();


            edit_content = (EditText) findViewById(R.id.edit_content);
            edit_content_two = (EditText) findViewById(R.id.edit_content_two);
            // Needs edit_content and edit_content_two from the two lines above, because both
            // surcharge branches write their text there.
            initSurcharge();

            service_layout = (LinearLayout) findViewById(R.id.service_layout);

            // Only the OceanResult path has a value-added service list; listView is looked up
            // here, before initService uses it.
            if (type.equals("oceanGeneration")) {
                service_layout.setVisibility(View.GONE);
            } else {
                service_layout.setVisibility(View.VISIBLE);
                listView = (ListView) findViewById(R.id.listView);
                initService();
            }

        } catch (Exception e) {
            Log.e("OceanDetailActivity", "Exception: " + e.toString());
        }

    }

    /**
     * Fills the two-column label grid as "label:value" strings, passing values through
     * Util.strIsNotNull; the generation path shows payment type where the other path shows
     * transhipment port and bill type.
     */
    private void initView() {

        if (type.equals("oceanGeneration")) {
            left_text1.setText(getString(R.string.app_port) + ":" + Util.strIsNotNull(oceanGenerationResult.BookingCharge.loading_port_code));//始发港
            right_text1.setText(getString(R.string.app_destination) + ":" + Util.strIsNotNull(oceanGenerationResult.BookingCharge.discharge_port_code));//目的港

            left_text2.setText(getString(R.string.app_shippingcompany) + ":" + Util.strIsNotNull(oceanGenerationResult.BookingCharge.sort_name));//船公司
            right_text2.setText(getString(R.string.app_shippingLine) + ":" + Util.strIsNotNull(oceanGenerationResult.BookingCharge.shipping_line));//航线

            left_text3.setText(getString(R.string.app_liner) + ":" + Util.strIsNotNull(oceanGenerationResult.BookingCharge.C2));//班轮
            right_text3.setText(getString(R.string.app_payType) + ":" + Util.strIsNotNull(oceanGenerationResult.BookingCharge.payment_type));//支付方式

            // Each date string is parsed with Date.parse and re-printed as yyyy/MM/dd; a blank
            // date leaves an empty side, so two blank dates display as "label:-".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
            String begin_date = "";
            String expired_date = "";
            if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.begin_date)){
                begin_date = sdf.format(Date.parse(oceanGenerationResult.BookingCharge.begin_date));
            }
            if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.expired_date)){
                expired_date = sdf2.format(Date.parse(oceanGenerationResult.BookingCharge.expired_date));
            }

            left_text4.setText(getString(R.string.app_effectiveDate) + ":" + begin_date + "-" + expired_date);//有效期


        } else {
            if (oceanResult != null) {
                left_text1.setText(getString(R.string.app_port) + ":" + Util.strIsNotNull(oceanResult.LoadingPortCode));//始发港
                right_text1.setText(getString(R.string.app_destination) + ":" + Util.strIsNotNull(oceanResult.DischargePortCode));//目的港

                left_text2.setText(getString(R.string.app_shippingcompany) + ":" + Util.strIsNotNull(oceanResult.SortName));//船公司
                right_text2.setText(getString(R.string.ocean_transitPort) + ":" + Util.strIsNotNull(oceanResult.TranshipPortCode1));//中转港

                left_text3.setText(getString(R.string.app_liner) + ":" + Util.strIsNotNull(oceanResult.C2));//班轮
                String blType = "";
                // Bill type codes map to fixed labels: "1" shows "OBL" and "3" shows "HBLL"; any
                // other code leaves the value after the colon empty.
                if (oceanResult.BlType.equals("1")) {
                    blType = "OBL";
                } else if (oceanResult.BlType.equals("3")) {
                    blType = "HBLL";
                }
                right_text3.setText(getString(R.string.app_billType) + ":" + blType);//提单类型

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
                String begin_date = "";
                String expired_date = "";
                if (StringUtils.isNotBlank(oceanResult.BeginDate)){
                    begin_date = sdf.format(Date.parse(oceanResult.BeginDate));
                }
                if (StringUtils.isNotBlank(oceanResult.ExpiredDate)){
                    expired_date = sdf2.format(Date.parse(oceanResult.ExpiredDate));
                }


                left_text4.setText(getString(R.string.app_effectiveDate) + ":" + begin_date + "-" + expired_date);//有效期
                // Only the OceanResult path fills the remark row; on the generation path
                // left_text5 keeps its layout text.
                left_text5.setText(getString(R.string.app_remark)+":"+Util.strIsNotNull(oceanResult.Remark));
            }
        }

    }

    /**
     * 船期信息初始化
     */
    private void initOceanDetail() {

        // Fills the header card (carrier logo, port names, prices, route summary, cargo icons) and
        // wires the contact buttons for whichever record type was passed in.
        if (type.equals("oceanGeneration")) {
            OceanFreightId = oceanGenerationResult.BookingCharge.OceanFreightId;
            if (this.oceanGenerationResult != null) {

                //加载船公司图片
                if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.sort_name)) {
                    // Carrier logo URL is the API host plus "/Carrier/", the carrier short name
                    // and ".png", loaded asynchronously into the image view by the image loader.
                    String path = APIConstant.URL_HOST;
                    String url = path + "/Carrier/" + oceanGenerationResult.BookingCharge.sort_name + ".png";
                    uImageLoad.displayImage(url, image);
                }
                port_begin_end.setText(oceanGenerationResult.BookingCharge.location_name + "-" + oceanGenerationResult.BookingCharge.discharge_port_name);//港口标题

                if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.location_name)) {
                    portBegin.setText(oceanGenerationResult.BookingCharge.location_name);//始发港
                }
                if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.discharge_port_name)) {
                    portEnd.setText(oceanGenerationResult.BookingCharge.discharge_port_name);//目的港
                }


                StringBuffer priceOne = new StringBuffer();
                // A blank container price shows as "-", so a record with only a 20-foot price of
                // 1000 renders "1000 / - / - / -".
                String ctn20 = StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.ctn_20) ? oceanGenerationResult.BookingCharge.ctn_20 + "" : "-";
                String ctn40 = StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.ctn_40) ? oceanGenerationResult.BookingCharge.ctn_40 + "" : "-";
                String ctn40hq = StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.ctn_40_hq) ? oceanGenerationResult.BookingCharge.ctn_40_hq + "" : "-";
                String ctn45hq = StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.ctn_45_hq) ? oceanGenerationResult.BookingCharge.ctn_45_hq + "" : "-";
                priceOne.append(ctn20).append(" / ").append(ctn40).append(" / ").append(ctn40hq).append(" / ").append(ctn45hq);

                price_one.setText(priceOne);//费用一

                StringBuffer weekstr = new StringBuffer();
                if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.shipping_line)) {
                    weekstr.append(oceanGenerationResult.BookingCharge.shipping_line);
                }
                // The route line is built as "line | ( begin-expired ) | position | payment:type |
                // ", and the separators are appended even when a field is blank.
                weekstr.append(" | ( ");

                if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.begin_date)) {
                    // substring(5, 10) takes the characters at indices 5 to 9, so a non-blank date
                    // here must be at least ten characters long or the call throws.
                    weekstr.append(oceanGenerationResult.BookingCharge.begin_date.substring(5, 10));
                }
                weekstr.append("-");

                if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.expired_date)) {
                    weekstr.append(oceanGenerationResult.BookingCharge.expired_date.substring(5, 10));
                }
                weekstr.append(" ) | ");

                if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.shipPosition)) {
                    weekstr.append(LanguageUtil.setOceanLanage(oceanGenerationResult.BookingCharge.shipPosition, mContext));//船期
                }
                weekstr.append(" | ");
                if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.payment_type)) {
                    weekstr.append(getString(R.string.ocean_payment) + ":" + oceanGenerationResult.BookingCharge.payment_type);//支付方式
                }
                weekstr.append(" | ");

                week.setText(weekstr);//航线

                // These flags only switch icons on; an icon whose flag is false keeps whatever
                // visibility the layout gave it.
                if (oceanGenerationResult.BookingCharge.is_chemicals) {//化学品
                    is_chemicals.setVisibility(View.VISIBLE);
                }
                if (oceanGenerationResult.BookingCharge.is_dg) {//危险品
                    is_dg.setVisibility(View.VISIBLE);
                }
                if (oceanGenerationResult.BookingCharge.is_general) {//普通货物
                    is_general.setVisibility(View.VISIBLE);
                }
                if (oceanGenerationResult.BookingCharge.is_ref) {//冷藏箱
                    is_ref.setVisibility(View.VISIBLE);
                }
                if (oceanGenerationResult.BookingCharge.is_special) {//特殊货物
                    is_special.setVisibility(View.VISIBLE);
                }

                //客服电话
                if (StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.telphone1)) {
                    phoneNumber = oceanGenerationResult.BookingCharge.telphone1;
                }
                // The listener reads phoneNumber when it is clicked, not when it is set, so it
                // dials the value held at that moment.
                phone_ocean.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        // Without a granted CALL_PHONE permission the click returns silently: no
                        // dial and no behavior event.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // The call event is logged under key "booking_charge_id" here and under
                        // "ocean_freight_id" on the other path, with the same OceanFreightId
                        // value.
                        AppBehavior.getAppBehavior().saveBehavior("Phone","booking_charge_id",OceanFreightId);
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.i("error", e.toString());
                        }
                    }
                });
            }
        } else {
            // Held in a final local so the chat listener below can read IssueCompanyId when it is
            // clicked.
            final OceanResult item = this.oceanResult;
            OceanFreightId = item.OceanFreightId;
            if (item != null) {
                //加载船公司图片
                if (StringUtils.isNotBlank(item.SortName)) {
                    String path = APIConstant.URL_HOST;
                    String url = path + "/Carrier/" + item.SortName + ".png";
                    uImageLoad.displayImage(url, image);
                }
                port_begin_end.setText(item.LoadingPortName + "-" + item.DischargePortName);//港口标题

                // A terminal name, when present, is shown instead of the port name for each end.
                if (StringUtils.isNotBlank(item.LoadingPortTerminalName)) {
                    portBegin.setText(item.LoadingPortTerminalName);//始发港
                } else {
                    portBegin.setText(item.LoadingPortName);
                }
                if (StringUtils.isNotBlank(item.DischargePortTerminalName)) {
                    portEnd.setText(item.DischargePortTerminalName);//目的港
                } else {
                    portEnd.setText(item.DischargePortName);
                }
                StringBuffer priceOne = new StringBuffer();
                // Three container prices only (20, 40, 40HQ) on this path; blanks become "-" as on
                // the generation path.
                String ctn20 = StringUtils.isNotBlank(item.Ctn20Int) ? item.Ctn20Int : "-";
                String ctn40 = StringUtils.isNotBlank(item.Ctn40Int) ? item.Ctn40Int : "-";
                String ctn40hq = StringUtils.isNotBlank(item.Ctn40HqInt) ? item.Ctn40HqInt : "-";
                priceOne.append(ctn20).append(" / ").append(ctn40).append(" / ").append(ctn40hq);
                price_one.setText(priceOne);//费用一

                StringBuffer weekstr = new StringBuffer();
                if (StringUtils.isNotBlank(item.Sailing)) {
                    // Sailing must parse as an integer from 1 to 7; for example "3" becomes
                    // getWeek(3), the Wednesday string, and a non-numeric value throws
                    // NumberFormatException.
                    weekstr.append(getWeek(Integer.parseInt(item.Sailing)));
                }
                weekstr.append(" | ( ");

                if (StringUtils.isNotBlank(item.BeginDate)) {
                    weekstr.append(item.BeginDate.substring(5, 10));
                }
                weekstr.append("-");

                if (StringUtils.isNotBlank(item.ExpiredDate)) {
                    weekstr.append(item.ExpiredDate.substring(5, 10));
                }
                weekstr.append(" ) | ");

                if (StringUtils.isNotBlank(item.TranshipPortName1)) {
                    weekstr.append(item.TranshipPortName1);
                } else {
                    weekstr.append("-");//中转港
                }
                weekstr.append(" | ");
                // Transit days are followed by the localized day unit; a blank value still prints
                // "-" plus the unit so the column stays aligned.
                if (StringUtils.isNotBlank(item.Days)) {
                    weekstr.append(item.Days + getString(R.string.ocean_day));
                } else {
                    weekstr.append("-" + getString(R.string.ocean_day));
                }
                weekstr.append(" | ");

                if (StringUtils.isNotBlank(item.ShipPositionName)) {
                    weekstr.append(LanguageUtil.setOceanLanage(item.ShipPositionName, mContext));//船期
                }
                week.setText(weekstr);//航线

                //费用二
                StringBuffer priceTwo = new StringBuffer();
                // The second price row shows the maximum container prices, in the same "a / b / c"
                // form with "-" for blanks.
                String maxCtn20 = StringUtils.isNotBlank(item.MaxCtn20) ? item.MaxCtn20 + "" : "-";
                String maxCtn40 = StringUtils.isNotBlank(item.MaxCtn40) ? item.MaxCtn40 + "" : "-";
                String maxCtn40hq = StringUtils.isNotBlank(item.MaxCtn40Hq) ? item.MaxCtn40Hq + "" : "-";
                priceTwo.append(maxCtn20).append(" / ").append(maxCtn40).append(" / ").append(maxCtn40hq);

                price_two.setText(priceTwo);

                //客服电话
                if (StringUtils.isNotBlank(item.telphone1)) {
                    phoneNumber = item.telphone1;
                }
                phone_ocean.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        AppBehavior.getAppBehavior().saveBehavior("Phone","ocean_freight_id",OceanFreightId);
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.i("error", e.toString());
                        }
                    }
                });

                // The QQ listener is attached, but two lines below the button is hidden, so on
                // this path contact goes through the im button.
                qq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqStr + "&version=1";
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                        }
                    }
                });


                im.setVisibility(View.VISIBLE);
                qq.setVisibility(View.GONE);
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Chat requires a stored chat login; without it the click only shows
                            // the auth_fail toast and sends no request.
                            if(AppPrefs.get(mContext).getChatLogn() != null){
                                getEpodId(item.IssueCompanyId);
                            }else{
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_fail), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {

                        }

                    }
                });
            }

        }
    }

    /**
     * 船期价格信息初始化
     */
    private void initSurcharge() {
        // Builds two surcharge texts: items whose SurchargeItemType is "3" go to edit_content_two
        // and all others go to edit_content, one "name:value" line each.
        if (type.equals("oceanGeneration")) {
            if (oceanGenerationResult.BookingSurcharge!=null){
                List<BookingSurcharge> surcharge = oceanGenerationResult.BookingSurcharge;
                String text1 = "";
                String text2 = "";
                for (int i = 0, len = surcharge.size(); i < len; i++) {
                    // Both texts are rebuilt from empty on each call, so the boxes are
                    // overwritten, not appended to.
                    if (surcharge.get(i).SurchargeItemType.equals("3")) {
                        // intValue truncates, so an amount such as 0.5 also counts as zero; zero
                        // items print their three container fields each times 0 with a total of ¥
                        // 0, while an amount of 150 prints "desc:150".
                        if (surcharge.get(i).amt.intValue()==0){
                            text2 += surcharge.get(i).surcharge_item_desc_lang + ":"
                                    + surcharge.get(i).ctn_20 + "\u00d70 +"
                                    + surcharge.get(i).ctn_40 + "\u00d70 +"
                                    + surcharge.get(i).ctn_40_hq +"\u00d70 = \u00a5 0"+ "\n";
                        }else{
                            text2 += surcharge.get(i).surcharge_item_desc_lang + ":"
                                    + surcharge.get(i).amt + "\n";
                        }

                    } else {
                        if (surcharge.get(i).amt.intValue()==0){
                            text1 += surcharge.get(i).surcharge_item_desc_lang + ":"
                                    + surcharge.get(i).ctn_20 + "\u00d70 +"
                                    + surcharge.get(i).ctn_40 + "\u00d70 +"
                                    + surcharge.get(i).ctn_40_hq + "\u00d70 = \u00a5 0"+"\n";
                        }else{
                            text1 += surcharge.get(i).surcharge_item_desc_lang + ":"
                                    + surcharge.get(i).amt + "\n";
                        }


                    }
                }
                edit_content.setText(text1);
                edit_content_two.setText(text2);
            }

        } else {

            // The OceanResult path fetches its surcharges asynchronously; the task is kept in a
            // field and its result is handled on the callback below.
            getSurchargeTask = new GetSurchargeTask(this.OceanFreightId, new LoadingDailog(this));
            getSurchargeTask.execute(new RxAsyncTask.HttpResponseHandler() {
                @Override
                public void onSuccess(String json) {
                    // A blank body is ignored, and onFail below is empty, so a failed fetch leaves
                    // both boxes with their layout text.
                    if (Preconditions.isNotBlank(json)) {
                        TypeReference<GetSurchargeResponse> typeReference = new TypeReference<GetSurchargeResponse>() {
                        };
                        GetSurchargeResponse response = JSON.parseObject(json, typeReference);
                        String text1 = "";
                        String text2 = "";
                        if (HttpResponseUtils.isOK(response)) {
                            List<Surcharge> surcharge = (List<Surcharge>) response.Source;

                            for (int i = 0, len = surcharge.size(); i < len; i++) {
                                // Names follow the app language: "zh" uses SurchargeItemName and
                                // any other language uses SurchargeItemNameLang.
                                if (surcharge.get(i).SurchargeItemType.equals("3")) {
                                    if (Util.strIsNotNull(surcharge.get(i).title) == "") {
                                        if (LanguageUtil.getLanguage(mContext).equals("zh")) {
                                            text2 += surcharge.get(i).SurchargeItemName + ":";
                                            // A "$" symbol prefixes "$"; every other symbol
                                            // prefixes the fullwidth yen sign, so Symbol "$",
                                            // Price 100 and name "X" give "X:$100".
                                            if (surcharge.get(i).Symbol.equals("$")) {
                                                text2 += "$" + surcharge.get(i).Price + "\n";
                                            } else {
                                                text2 += "\uffe5" + surcharge.get(i).Price + "\n";
                                            }
                                        } else {
                                            text2 += surcharge.get(i).SurchargeItemNameLang + ":";
                                            if (surcharge.get(i).Symbol.equals("$")) {
                                                text2 += "$" + surcharge.get(i).Price + "\n";
                                            } else {
                                                text2 += "\uffe5" + surcharge.get(i).Price + "\n";
                                            }
                                        }
                                    } else {
                                        // This branch prints the item's title in the value
                                        // position instead of Price, with the same name and
                                        // currency rules.
                                        if (LanguageUtil.getLanguage(mContext).equals("zh")) {
                                            text2 += surcharge.get(i).SurchargeItemName + ":";
                                            if (surcharge.get(i).Symbol.equals("$")) {
                                                text2 += "$" + surcharge.get(i).title + "\n";
                                            } else {
                                                text2 += "\uffe5" + surcharge.get(i).title + "\n";
                                            }
                                        } else {
                                            text2 += surcharge.get(i).SurchargeItemNameLang + ":";
                                            if (surcharge.get(i).Symbol.equals("$")) {
                                                text2 += "$" + surcharge.get(i).title + "\n";
                                            } else {
                                                text2 += "\uffe5" + surcharge.get(i).title + "\n";
                                            }
                                        }
                                    }
                                } else {

                                    if (Util.strIsNotNull(surcharge.get(i).title) == "") {
                                        if (LanguageUtil.getLanguage(mContext).equals("zh")) {
                                            text1 += surcharge.get(i).SurchargeItemName + ":";
                                            if (surcharge.get(i).Symbol.equals("$")) {
                                                text1 += "$" + surcharge.get(i).Price + "\n";
                                            } else {
                                                text1 += "\uffe5" + surcharge.get(i).Price + "\n";
                                            }
                                        } else {
                                            text1 += surcharge.get(i).SurchargeItemNameLang + ":";
                                            if (surcharge.get(i).Symbol.equals("$")) {
                                                text1 += "$" + surcharge.get(i).Price + "\n";
                                            } else {
                                                text1 += "\uffe5" + surcharge.get(i).Price + "\n";
                                            }
                                        }
                                    } else {
                                        if (LanguageUtil.getLanguage(mContext).equals("zh")) {
                                            text1 += surcharge.get(i).SurchargeItemName + ":";
                                            if (surcharge.get(i).Symbol.equals("$")) {
                                                text1 += "$" + surcharge.get(i).title + "\n";
                                            } else {
                                                text1 += "\uffe5" + surcharge.get(i).title + "\n";
                                            }
                                        } else {
                                            text1 += surcharge.get(i).SurchargeItemNameLang + ":";
                                            if (surcharge.get(i).Symbol.equals("$")) {
                                                text1 += "$" + surcharge.get(i).title + "\n";
                                            } else {
                                                text1 += "\uffe5" + surcharge.get(i).title + "\n";
                                            }
                                        }
                                    }
                                }
                            }
                            edit_content.setText(text1);
                            edit_content_two.setText(text2);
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

    }

    /**
     * 船期增值服务初始化
     */
    private void initService() {
        // Requests the value-added services for OceanFreightId and shows them in listView through
        // ServiceResultAdapter.
        getServiceTask = new GetServiceTask(this.OceanFreightId, new LoadingDailog(this));
        getServiceTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                if (Preconditions.isNotBlank(json)) {
                    TypeReference<GetServiceResponse> typeReference = new TypeReference<GetServiceResponse>() {
                    };
                    GetServiceResponse response = JSON.parseObject(json, typeReference);
                    if (HttpResponseUtils.isOK(response)) {
                        List<Service> data = (List<Service>) response.Source;
                        resultAdapter = new ServiceResultAdapter(mContext, data);
                        listView.setAdapter(resultAdapter);
                        // Called after setAdapter because the height calculation reads the adapter
                        // that was just set.
                        setListViewHeightBasedOnChildren(listView);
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
     * Sets the ListView height to the sum of its measured rows plus the dividers between them, so
     * every row is shown at full height without scrolling inside the page.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row view is created fresh with getView(i, null, ...) and measured against the
        // list's current width with AT_MOST, so rows that wrap text report their wrapped height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For n rows there are n - 1 dividers; three rows of 100 px with a 2 px divider give 300 +
        // 2 × 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 返回
     */
    @OnClick(id = R.id.ra_btn_page_back)
    public void clickBack() {
        // Bound to the back button by the SAF @OnClick injection instead of a listener set in
        // code.
        this.finish();
    }

    /**
     * 附加费
     */
    class GetSurchargeTask extends RxAsyncTask {

        /**
         * Own copy of the id, taken when the task is built, so the request uses the value passed
         * to the constructor.
         */
        String OceanFreightId;

        public GetSurchargeTask(String id, Dialog dialog) {
            // The loading dialog is passed to the RxAsyncTask base class; this class does not show
            // or dismiss it itself.
            super(dialog);
            this.OceanFreightId = id;
        }

        @Override
        public String onExecute() {
            // Builds the SURCHARGE URL with the freight id as the "id" query parameter and returns
            // the raw GET response body, which the onSuccess handler in initSurcharge parses.
            UrlBuilder builder = new UrlBuilder(APIConstant.SURCHARGE);
            builder.parameter("id", this.OceanFreightId);
            RestClient restClient = RestClient.get(builder.buildUrl());
            return restClient.body();
        }
    }

    /**
     * 增值服务
     */
    class GetServiceTask extends RxAsyncTask {

        /**
         * Own copy of the id, taken when the task is built, for the same reason as in
         * GetSurchargeTask.
         */
        String OceanFreightId;

        public GetServiceTask(String id, Dialog dialog) {
            super(dialog);
            this.OceanFreightId = id;
        }

        @Override
        public String onExecute() {
            // Same request shape as the surcharge task, but against the SERVICE endpoint; the body
            // is parsed in initService.
            UrlBuilder builder = new UrlBuilder(APIConstant.SERVICE);
            builder.parameter("id", this.OceanFreightId);
            RestClient restClient = RestClient.get(builder.buildUrl());
            return restClient.body();
        }
    }

    /**
     * 转换为星期名称（1 为星期一）
     */
    public String getWeek(int i) {
        // Maps 1 to Monday up to 7 to Sunday through index i - 1; a value outside 1 to 7 throws
        // ArrayIndexOutOfBoundsException.
        String[] week = {mContext.getString(R.string.monday), mContext.getString(R.string.tuesday), mContext.getString(R.string.wednesday), mContext.getString(R.string.thursday), mContext.getString(R.string.friday), mContext.getString(R.string.saturday), mContext.getString(R.string.sunday)};
        return week[i - 1];
    }

    /**
     * Resolves the company's chat id, then opens chat with the local user if the database knows
     * one, or asks the server for a temporary user otherwise.
     */
    private void getEpodId(String companyId) {
        OceanIm sa = new OceanIm();
        // This request sets the lower-case companyId field; startIMService sets CompanyId and
        // ProductType instead, so the two requests serialize different JSON keys.
        sa.companyId = companyId;

        String requestJson_spotBookParamVo = JSON.toJSON(sa).toString();
        ChatCommonList headTask = new ChatCommonList(requestJson_spotBookParamVo, APIConstant.EPODID, mContext);
        headTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                TypeReference<HttpResponse> typeReference = new TypeReference<HttpResponse>() {
                };
                HttpResponse temp = JSON.parseObject(json, typeReference);
                // Source is stored only when Success is true; the blank check below then decides
                // whether anything else happens.
                if (temp.Success) {
                    empodId = temp.Source.toString();
                }
                if (StringUtils.isNotBlank(empodId)) {
                    ChatUser user = dbManager.getChatUserById(empodId);
                    // A database user with no user id means the id is not known locally, so a
                    // temporary chat user is requested with product type "OEM".
                    if (user.getUserId() == null) {
                        startIMService(empodId, "OEM");
                    } else {
                        startIMService(user);
                    }
                }

            }

            @Override
            public void onFail(Throwable e) {
               // A failed request shows the "no customer service" dialog, not a load-failure
               // message.
               Util.showBuilderDialog(getResources().getString(R.string.dialog_header),getResources().getString(R.string.no_customer_service),mContext);
            }
        });

    }

    /**
     * Opens IMChatActivity with a known chat user; extras are the same as in the temporary-user
     * path, so IMChatActivity receives the same keys from both routes.
     */
    private void startIMService(ChatUser user) {
        Intent intent = new Intent(mContext, IMChatActivity.class);
        intent.putExtra("toUserID", user.getUserId());

        // The display name follows the app language: "zh" sends the Chinese name and any other
        // language sends the English name.
        if ("zh".equals(LanguageUtil.getLanguage(mContext))) {
            intent.putExtra("toUserName", user.getName());
        } else {
            intent.putExtra("toUserName", user.getEnName());
        }

        intent.putExtra("roomId", "");
        intent.putExtra("sign", "chat");
        intent.putExtra("type", "ocean");
        intent.putExtra("isOrder", false);

        // isFriend is true only when the user's sign is "F", ignoring case; any other value,
        // including null, gives false.
        if ("F".equalsIgnoreCase(user.getSign())) {
            intent.putExtra("isFriend", true);
        } else {
            intent.putExtra("isFriend", false);
        }
        Bundle b = new Bundle();
        // The freight record goes along so the chat screen receives the record it was opened from;
        // on the generation path this is null.
        b.putSerializable("oceanResult", oceanResult);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Asks the server for a temporary chat user for the given company and product type, then opens
     * chat with it or explains why it cannot.
     */
    private void startIMService(String companyId, String productType) {

        OceanIm sa = new OceanIm();
        sa.CompanyId = companyId;
        sa.ProductType = productType;

        String requestJson_spotBookParamVo = JSON.toJSON(sa).toString();
        ChatCommonList headTask = new ChatCommonList(requestJson_spotBookParamVo, APIConstant.STARTIMSERVICE, mContext);
        headTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                TypeReference<ChatTemporaryUserResponse> typeReference = new TypeReference<ChatTemporaryUserResponse>() {
                };
                ChatTemporaryUserResponse response = JSON.parseObject(json, typeReference);
                // A successful response with no Data is not treated as a failure; the response
                // code then picks which dialog, if any, to show.
                if (response.Success){
                    chatUser = response.Data;
                    if (chatUser != null){
                        Intent intent = new Intent(mContext, IMChatActivity.class);
                        intent.putExtra("toUserID", chatUser.getUserId());

                        if ("zh".equals(LanguageUtil.getLanguage(mContext))) {
                            intent.putExtra("toUserName", chatUser.getName());
                        } else {
                            intent.putExtra("toUserName", chatUser.getEnName());
                        }

                        intent.putExtra("roomId", "");
                        intent.putExtra("sign", "chat");
                        intent.putExtra("type", "ocean");
                        intent.putExtra("isOrder", false);

                        if ("F".equalsIgnoreCase(chatUser.getSign())) {
                            intent.putExtra("isFriend", true);
                        } else {
                            intent.putExtra("isFriend", false);
                        }
                        Bundle b = new Bundle();
                        b.putSerializable("oceanResult", oceanResult);
                        intent.putExtras(b);
                        startActivity(intent);
                    }else{
                        // Code 30001 shows the customer_online string and 30002 shows
                        // no_customer_service; any other code with no Data shows nothing.
                        if (30001 == response.Code){
                            Util.showBuilderDialog(getResources().getString(R.string.dialog_header),getResources().getString(R.string.customer_online),mContext);
                        }else if (30002 == response.Code){
                            Util.showBuilderDialog(getResources().getString(R.string.dialog_header),getResources().getString(R.string.no_customer_service),mContext);
                        }
                    }
                }else {
                    // A response marked unsuccessful and a failed request both end in the same
                    // data_load_fail dialog.
                    Util.showBuilderDialog(getResources().getString(R.string.dialog_header),getResources().getString(R.string.data_load_fail),mContext);
                }


            }

            @Override
            public void onFail(Throwable e) {
                Util.showBuilderDialog(getResources().getString(R.string.dialog_header),getResources().getString(R.string.data_load_fail),mContext);
            }
        });
    }
}
