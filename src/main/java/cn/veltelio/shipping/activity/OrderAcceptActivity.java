/*
 * Shows one order's details and lets the user accept it with a chosen date and time. onCreate
 * first calls ininDate, which wires the time field and starts a thread posting bookId, productType
 * and a safety certificate to UrlClass.load_url_detail. The reply reaches handler, which fills the
 * text views, puts a shortened change log in text6, opens the date-time picker and makes
 * submit_btn visible. Submit sends the order id, a type code and the picked datetime through
 * OrderAcceptUpdateList; on success it opens OrderActivity with the order's id, type and sign,
 * then finishes. The full change log is kept in newStr so that a tap on text6 can show it in a
 * popup.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.rxAsyncTask.OrderAcceptUpdateList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.OrderLoadingDialog;
import cn.veltelio.shipping.utils.DateTimePickDialogUtil;
import cn.veltelio.shipping.utils.OrderFragmentValue;
import cn.veltelio.shipping.utils.ThreadPostClass;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAcceptActivity extends BaseActivity {

    private EditText edit_time;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private TextView text6;
    private TextView text7;
    private TextView text8;
    private ImageButton more_tab_btn;
    private EditText edit_content;
    private PopupWindow pwindowTwo;
    private Button submit_btn;
    private ThreadPostClass threadPort;
    /**
     * Starts empty and keeps its last value when a reply has no change log; it holds the full text
     * for the popup, while text6 shows only a shortened copy.
     */
    private String newStr = "";
    private OrderLoadingDialog loadingDialog;

    OrderAcceptUpdateList orderAcceptUpdateList;

    public String getNewStr() {
        return newStr;
    }

    public void setNewStr(String newStr) {
        this.newStr = newStr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_accept_detail_fragment);
        // submit_btn is looked up after ininDate starts the request. This order still works
        // because handler handles its messages on the main thread only after onCreate has
        // returned, so submit_btn is set by the time handler makes it visible.
        ininDate();
        submit_btn = (Button) findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String types = "";
                    // The type code depends only on Util.platform_Users(): "15" when it returns
                    // true, "16" otherwise.
                    if (Util.platform_Users()) {
                        types = "15";
                    } else {
                        types = "16";
                    }
                    // The datetime is read from DateTimePickDialogUtil's static getDatetime, not
                    // from edit_time's text. Any exception while building or starting the task is
                    // logged under the tag "error", and no request is sent.
                    orderAcceptUpdateList = new OrderAcceptUpdateList(OrderFragmentValue.getOrder_id(), types, DateTimePickDialogUtil.getDatetime().toString(), OrderAcceptActivity.this, new LoadingDailog(OrderAcceptActivity.this));
                    orderAcceptUpdateList.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            if (Preconditions.isNotBlank(result)) {
                                HttpResponse httpResponse = JSON.parseObject(result, new TypeReference<HttpResponse>() {
                                });
                                // On Success the user is sent to OrderActivity with the order_id,
                                // type and sign extras from OrderFragmentValue. finish then
                                // removes this screen, so Back does not return to it. On failure a
                                // pallet_add_fail toast is shown and the screen stays open.
                                if (httpResponse.Success) {
                                    toast(R.string.app_order_Accept);
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("order_id", OrderFragmentValue.getOrder_id());
                                    mIntent.putExtra("type", OrderFragmentValue.getType());
                                    mIntent.putExtra("sign", OrderFragmentValue.getSign());
                                    mIntent.setClass(OrderAcceptActivity.this, OrderActivity.class);
                                    startActivity(mIntent);
                                    finish();
                                } else {
                                    toast(R.string.pallet_add_fail);
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                        }
                    });
                } catch (Exception e) {
                    Log.w("error", e.toString());
                }
            }
        });
    }

    private void ininDate() {
        try {
            text1 = (TextView) findViewById(R.id.text1);
            text2 = (TextView) findViewById(R.id.text2);
            text3 = (TextView) findViewById(R.id.text3);
            text4 = (TextView) findViewById(R.id.text4);
            text5 = (TextView) findViewById(R.id.text5);
            text6 = (TextView) findViewById(R.id.text6);
            text7 = (TextView) findViewById(R.id.text7);
            text8 = (TextView) findViewById(R.id.text8);
            edit_time = (EditText) findViewById(R.id.edit_time);
            // Tapping the time field opens a date-time picker bound to edit_time. The same picker
            // also opens once by itself when the details arrive.
            edit_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(OrderAcceptActivity.this, "");
                    dateTimePicKDialog.dateTimePicKDialog(edit_time);
                }
            });
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bookId", OrderFragmentValue.getOrder_id()));
            // Here productType is taken from OrderFragmentValue.getSign(), not getType().
            params.add(new BasicNameValuePair("productType", OrderFragmentValue.getSign()));
            Util util = new Util();
            params.add(new BasicNameValuePair("safety_certificate_str", util.encryptParameter(OrderAcceptActivity.this)));
            // The request runs on a thread of its own, and the reply is read by handler. If any
            // step above throws, the empty catch leaves the views unfilled, and this screen does
            // not make submit_btn visible.
            threadPort = new ThreadPostClass(UrlClass.load_url_detail, handler, params);
            new Thread(threadPort).start();
        } catch (Exception e) {
        }

    }

    /**
     * This Handler is built in a field initializer on the main thread, so its messages are handled
     * there and it may update views. It reads the reply from the bundle key "value", walks
     * Source.BookingRequestPhoneList and uses only the first entry.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String value = data.getString("value");
            try {
                JSONObject jObj = new JSONObject(value);
                JSONObject jSource = (JSONObject) jObj.getJSONObject("Source");
                JSONArray bookingRequestPhoneList = jSource.getJSONArray("BookingRequestPhoneList");
                // An empty list makes get(0) throw JSONException. The catch below handles it, so
                // none of the later steps run, and submit_btn is not made visible.
                JSONObject infoObj = (JSONObject) bookingRequestPhoneList.get(0);
                text1.setText(Util.strIsNotNull(infoObj.getString("LoadingPortName")) + "—" + Util.strIsNotNull(infoObj.getString("PlaceOfDeliveryName")));
                text2.setText(mContext.getString(R.string.order_orderNo) + "：" + Util.strIsNotNull(infoObj.getString("SeqStr")));
                text3.setText(Util.strIsNotNull(infoObj.getString("SendDate")));
                text4.setText(Util.strIsNotNull(infoObj.getString("PortalAccptedDate")));
                text5.setText(Util.strIsNotNull(infoObj.getString("BuyerModifyDate")));
                // These four calls make edit_time multi-line, top-aligned and wrapping, so the
                // picked datetime is not squeezed onto one scrolling line.
                edit_time.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                edit_time.setGravity(Gravity.TOP);
                edit_time.setSingleLine(false);
                edit_time.setHorizontallyScrolling(false);
                if (!Util.strIsNotNull(infoObj.getString("ChangeLog")).equals("")) {
                    // "<br/>" becomes a newline and "<br>" is removed. For example, "a<br/>b<br>c"
                    // becomes "a\nbc".
                    newStr = Util.strIsNotNull(infoObj.getString("ChangeLog")).replaceAll("<br/>", "\n").replaceAll("<br>", "");
                }
                setNewStr(newStr);
                // A log longer than 25 characters shows characters 0 to 24, then dots, then the
                // home_more string. For a 40-character log, the last 15 characters are hidden
                // until the popup is opened; a log of 25 characters or fewer is shown whole.
                if (newStr.length() > 25) {
                    text6.setText(newStr.substring(0, 25) + "............" + mContext.getString(R.string.home_more));
                } else {
                    text6.setText(newStr);
                }

                text7.setText(Util.strIsNotNull(infoObj.getString("BuyerResendDate")));
                text8.setText(Util.strIsNotNull(infoObj.getString("SupplierAcceptedDate")));

                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(OrderAcceptActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(edit_time);
                submit_btn.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a focusable popup that fills the screen from order_more_text and puts the full log
     * from getNewStr() in edit_content; more_tab_btn dismisses it. Each call makes a new popup and
     * replaces pwindowTwo.
     */
    private void showReusltPopupWindos() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.
                order_more_text, null);
        pwindowTwo = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        pwindowTwo.setContentView(popupView);
        more_tab_btn = (ImageButton) popupView.findViewById(R.id.more_tab_btn);
        more_tab_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindowTwo.dismiss();
            }
        });
        edit_content = (EditText) popupView.findViewById(R.id.edit_content);
        edit_content.setText(getNewStr());
        View orderListView = LayoutInflater.from(this).inflate(
                R.layout.order_detail_fragment, null);
        pwindowTwo.showAtLocation(orderListView, Gravity.CENTER, 0, 0);// 设置layout在PopupWindow中显示的位置
    }


    @OnClick(id = R.id.text6)
    public void clickText6() {
        // The full change log can be read only through this popup, because text6 may show a
        // cut-down copy.
        showReusltPopupWindos();

    }

    @OnClick(id = R.id.getback_btn)
    public void clickBack() {
        finish();
    }
}
