/*
 * Reads a type and an order_id from the launching intent and builds a PDF address from the host
 * constant, the order id and a document name chosen by the type; the back button finishes the
 * screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.inject.annotation.OnClick;

/**
 * 说明：托运单详情
 */
public class EntrustDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_entrust_detail);
        initView();
    }


    public void initView() {

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");//获取类型
        String order_id = intent.getStringExtra("order_id");//获取订单信息


        StringBuffer stringBuffer = new StringBuffer();
        String myPdf = "BookingRequests";
        // type must be non-null because equals is called on it; "left" selects the confirm
        // document name, and any other value keeps the requests name.
        if (type.equals("left")) {
            myPdf = "BookingConfirm";

        }
        stringBuffer.append(APIConstant.URL_HOST + "admin/Booking/BookingRequestOutputPdf?bookingId=&name=").append(order_id).append(myPdf).append("http://uitest.shipping-portal.example/admin/Booking/BookingRequestOutputPdf?bookingId=154f5863-c3f2-4e08-9fb5-a63a00ff63aa&name=BookingConfirm");

    }

    @OnClick(id = R.id.back_btn)
    public void clickBack() {
        finish();
    }

}
