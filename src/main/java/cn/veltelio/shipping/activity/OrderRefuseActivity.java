/*
 * Shows one order's summary and collects a reason for refusing it. The select_type extra becomes
 * the starting text of the reason field text5. initDate also starts a thread posting to
 * UrlClass.load_url_detail, and its reply reaches handler, which fills text1 to text4 and makes
 * confirm_btn visible when the booking list has entries. Confirm sends the order id, a type code
 * and text5's text through OrderRefuseList; on success it opens OrderActivity with the order's id,
 * type and sign, then finishes.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.domain.http.HttpResponse;
import cn.veltelio.shipping.rxAsyncTask.OrderRefuseList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.OrderFragmentValue;
import cn.veltelio.shipping.utils.ThreadPostClass;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectExtra;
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

public class OrderRefuseActivity extends BaseActivity {
    private EditText text5;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private Button confirm_btn;
    private ThreadPostClass threadPort;

    @InjectExtra
    String select_type;
    private OrderRefuseList orderRefuseList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_content_detail_fragment);
        initDate(select_type);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String types = "";
                    // "-1" is used when Util.platform_Users() returns true. Otherwise "11" is used
                    // for type "left" and "12" for "right"; any other type leaves the code as an
                    // empty string, which is still sent. A null type throws, and the empty catch
                    // ends the tap with no request sent.
                    if (Util.platform_Users()) {
                        types = "-1";
                    } else {
                        if (OrderFragmentValue.getType().equals("left"))
                            types = "11";
                        if (OrderFragmentValue.getType().equals("right"))
                            types = "12";
                    }

                    // The reason is sent exactly as it appears in text5, including the three
                    // leading spaces that initDate adds.
                    orderRefuseList = new OrderRefuseList(OrderFragmentValue.getOrder_id(), types, text5.getText().toString(), OrderRefuseActivity.this, new LoadingDailog(OrderRefuseActivity.this));
                    orderRefuseList.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            if (Preconditions.isNotBlank(result)) {
                                HttpResponse httpResponse = JSON.parseObject(result, new TypeReference<HttpResponse>() {
                                });
                                // On Success a pallet_add toast is shown, OrderActivity opens with
                                // the order's extras, and this screen finishes. On failure a
                                // pallet_add_fail toast is shown and the screen stays open.
                                if (httpResponse.Success) {
                                    toast(R.string.pallet_add);
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("order_id", OrderFragmentValue.getOrder_id());
                                    mIntent.putExtra("type", OrderFragmentValue.getType());
                                    mIntent.putExtra("sign", OrderFragmentValue.getSign());
                                    mIntent.setClass(OrderRefuseActivity.this, OrderActivity.class);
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
                }
            }
        });
    }

    private void initDate(String hint) {
        try {
            text1 = (TextView) findViewById(R.id.text1);
            text2 = (TextView) findViewById(R.id.text2);
            text3 = (TextView) findViewById(R.id.text3);
            text4 = (TextView) findViewById(R.id.text4);
            text5 = (EditText) findViewById(R.id.text5);
            confirm_btn = (Button) findViewById(R.id.confirm_btn);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("bookId", OrderFragmentValue.getOrder_id()));
            // Unlike OrderAcceptActivity, productType here comes from getType(), not getSign().
            params.add(new BasicNameValuePair("productType", OrderFragmentValue.getType()));
            Util util = new Util();
            params.add(new BasicNameValuePair("safety_certificate_str", util.encryptParameter(OrderRefuseActivity.this)));
            threadPort = new ThreadPostClass(UrlClass.load_url_detail, handler, params);
            // The request runs on a thread of its own, and the reply is read by handler on the
            // main thread.
            new Thread(threadPort).start();

            // 自动弹出键盘
            text5.requestFocus();
            // The hint is prefixed with three spaces; for example, "late" becomes "   late".
            // setSelection then puts the cursor after the last character, so typing adds to the
            // hint rather than replacing it.
            text5.setText("   " + hint);
            text5.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            text5.setGravity(Gravity.TOP);
            text5.setSingleLine(false);
            text5.setHorizontallyScrolling(false);
            text5.setSelection(text5.getText().length());

            // Asks the system to show the soft keyboard for the focused text5. If any step in
            // initDate throws, the empty catch leaves the rest of the setup undone.
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }
    }

    /**
     * Built on the main thread in a field initializer, so it may update views. It reads the reply
     * from the bundle key "value" and uses the first entry of Source.BookingRequestPhoneList.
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
                // This check protects get(0). An empty list leaves text1 to text4 blank and
                // confirm_btn's visibility unchanged, and a malformed reply is dropped by the
                // JSONException catch.
                if (bookingRequestPhoneList.length() > 0) {
                    JSONObject infoObj = (JSONObject) bookingRequestPhoneList.get(0);
                    text1.setText(Util.strIsNotNull(infoObj.getString("LoadingPortName")) + "—" + Util.strIsNotNull(infoObj.getString("PlaceOfDeliveryName")));
                    text2.setText(mContext.getString(R.string.order_orderNo) + "：" + Util.strIsNotNull(infoObj.getString("SeqStr")));
                    text3.setText(Util.strIsNotNull(infoObj.getString("SendDate")));
                    text4.setText(Util.strIsNotNull(infoObj.getString("PortalAccptedDate")));
                    confirm_btn.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
            }
        }
    };

    @OnClick(id = R.id.getback_btn)
    public void clickBack() {
        finish();
    }
}
