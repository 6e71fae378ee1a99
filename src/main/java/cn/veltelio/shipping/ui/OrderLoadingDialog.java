package cn.veltelio.shipping.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import cn.veltelio.shipping.R;

/**
 * Loading dialog of the order screens, whose requests run on plain threads and close it from
 * their handlers: show() while an order list or detail loads, showBookingCast() while a booking
 * cost answer is submitted.
 */
public class OrderLoadingDialog {

    private Dialog dialog;
    private TextView text;

    public OrderLoadingDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        text = (TextView) dialog.findViewById(R.id.dialog_loading_text);
    }

    public void show() {
        text.setText("加载中...");
        dialog.show();
    }

    public void showBookingCast() {
        text.setText("提交中...");
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
