/*
 * Decides which action buttons the order detail shows and what each one opens. SetButtonIsVisible
 * reads the status and type from OrderFragmentValue, chooses visibility for accept, refuse and
 * cost by the user's role, then wires each button to start its screen and finish the current
 * activity. The buttons are looked up through the activity, not the stored view, so the method
 * needs the activity's layout already set.
 */
package cn.veltelio.shipping.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.BookingCastActivity;
import cn.veltelio.shipping.activity.OrderAcceptActivity;
import cn.veltelio.shipping.activity.OrderRefuseActivity;

/**
 * 订单详情底部的操作按钮：接受、拒绝、费用确认，按订单状态和类型显示。
 * The buttons sit in the bottom bar of OrderDetailViewActivity, so every
 * detail tab shows the same actions for the order held in OrderFragmentValue.
 * "left" orders are the supplier's, "right" orders the buyer's; the platform user handles the
 * orders that were sent.
 */
public class OrderPublicButton {

    private View view;
    private Activity activity;
    private Context context;

    public OrderPublicButton(View view, Activity activity, Context context) {
        this.view = view;
        this.activity = activity;
        this.context = context;
    }

    /**
     * 根据订单状态显示按钮
     */
    public void SetButtonIsVisible() {
        Button order_accept_btn = (Button) activity.findViewById(R.id.order_accept_btn);
        Button order_refuse_btn = (Button) activity.findViewById(R.id.order_refuse_btn);
        Button order_cost_btn = (Button) activity.findViewById(R.id.order_cost_btn);

        String statusId = OrderFragmentValue.getStatusId();
        String type = OrderFragmentValue.getType();
        // 5 采购商修改, 7 重新订舱, 14 已发送: the order waits for the platform
        boolean sent = "5".equals(statusId) || "7".equals(statusId) || "14".equals(statusId);
        // The status is compared by calling equals on the constant, so a null status matches
        // nothing and leaves all three buttons hidden.
        boolean accept = false;
        boolean refuse = false;
        boolean cost = false;
        // The platform-user check comes before the order type, so only other users look at "left"
        // or "right". Example: status "15" shows accept and refuse for "left", but only refuse for
        // "right".
        if (Util.platform_Users()) {
            accept = sent;
            refuse = sent;
            cost = "19".equals(statusId) || "21".equals(statusId) || "23".equals(statusId);
        } else if ("left".equals(type)) {
            // 15 平台已接受: the supplier accepts or refuses
            accept = "15".equals(statusId);
            refuse = "15".equals(statusId);
            cost = "19".equals(statusId) || "23".equals(statusId);
        } else if ("right".equals(type)) {
            // the buyer may cancel until the supplier has answered
            refuse = sent || "15".equals(statusId);
            cost = "21".equals(statusId);
        }
        // GONE rather than INVISIBLE, so hidden buttons take no room in the bar.
        order_accept_btn.setVisibility(accept ? View.VISIBLE : View.GONE);
        order_refuse_btn.setVisibility(refuse ? View.VISIBLE : View.GONE);
        order_cost_btn.setVisibility(cost ? View.VISIBLE : View.GONE);

        order_accept_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless AppUtils.isNotFastClick returns true.
                if (AppUtils.isNotFastClick()) {
                    Intent intent = new Intent(context, OrderAcceptActivity.class);
                    activity.startActivity(intent);
                    // The detail activity is finished here, so leaving the started screen does not
                    // return to it. The order values stay in OrderFragmentValue for the new screen
                    // to read.
                    activity.finish();
                }
            }
        });
        order_refuse_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNotFastClick()) {
                    Intent intent = new Intent(context, OrderRefuseActivity.class);
                    // the remark starts with the action the user chose
                    intent.putExtra("select_type", ((Button) v).getText().toString());
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });
        order_cost_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNotFastClick()) {
                    Intent intent = new Intent(context, BookingCastActivity.class);
                    // The cost screen gets the four order values as extras instead of reading the
                    // static holder itself.
                    intent.putExtra("type", OrderFragmentValue.getType());
                    intent.putExtra("order_id", OrderFragmentValue.getOrder_id());
                    intent.putExtra("StatusId", OrderFragmentValue.getStatusId());
                    intent.putExtra("sign", OrderFragmentValue.getSign());
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });
    }
}
