/*
 * Shows a member's remaining integral, voucher count and a list of integral records for one of two
 * tabs, which send type "5" or "3" with the request. onCreate picks the starting tab from the
 * launching intent, underlines its header and calls getDate. getDate runs an IntegralList task,
 * parses the JSON reply into IntegralResponse, fills the two counters and binds a new adapter.
 * Each tab click clears the list, underlines its own header and fetches again.
 * AppUtils.isNotFastClick filters rapid repeat clicks.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.IntegralResultAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.Integral;
import cn.veltelio.shipping.domain.http.response.IntegralResponse;
import cn.veltelio.shipping.rxAsyncTask.IntegralList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/**
 * 获取剩余积分
 *
 */
public class ResidualIntegralActivity extends BaseActivity {

    @InjectView
    TextView ResidualIntegral;
    @InjectView
    TextView VoucherCount;
    @InjectView
    ListView listView;
    @InjectView
    LinearLayout linearLayout1;
    @InjectView
    LinearLayout linearLayout2;

    private IntegralResultAdapter integralResultAdapter;
    private IntegralList integralList;
    private List<Integral> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residuallntegral);
        // The launching intent must carry a "type" extra, because equals is called on it directly;
        // any value other than "5" opens the "3" tab.
        if (getIntent().getStringExtra("type").equals("5")) {
            linearLayout1.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
            linearLayout2.setBackground(null);
            getDate("5");
        } else {
            getDate("3");
            linearLayout2.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
            linearLayout1.setBackground(null);
        }
    }

    /**
     * The type string is passed straight to IntegralList. The list view is only given a new
     * adapter when the reply holds a record list, so a tab that returns none stays as the click
     * handler left it.
     */
    private void getDate(String type) {
        integralList = new IntegralList(type, ResidualIntegralActivity.this, new LoadingDailog(mContext));
        integralList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                // A blank reply body changes nothing on screen; a failed request only shows the
                // throwable's text as a toast.
                if (Preconditions.isNotBlank(s)) {
                    IntegralResponse res = JSON.parseObject(s, new TypeReference<IntegralResponse>(){});
                    if (Preconditions.isNotBlank(res.Source)) {
                        ResidualIntegral.setText(res.Source.ResidualIntegral);
                        VoucherCount.setText(res.Source.VoucherCount);
                    }
                    // Source is checked again because the counter block above may have been
                    // skipped; both checks must pass before the record list replaces the shown
                    // one.
                    if (Preconditions.isNotBlank(res.Source) && Preconditions.isNotBlank(res.Source.memberPointsList)) {
                        list = res.Source.memberPointsList;

                        integralResultAdapter = new IntegralResultAdapter(ResidualIntegralActivity.this, list);
                        listView.setAdapter(integralResultAdapter);
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                toast(e.toString());
            }
        });
    }

    @OnClick(id = R.id.linearLayout1)
    public void clickIntegral_1() {
        if (AppUtils.isNotFastClick()) {
            linearLayout1.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
            linearLayout2.setBackground(null);
            // Clearing the adapter first keeps the other tab's rows from staying visible while the
            // new request runs, or after it if that reply has no records.
            listView.setAdapter(null);
            getDate("5");
        }
    }

    @OnClick(id = R.id.linearLayout2)
    public void clickIntegral_2() {
        if (AppUtils.isNotFastClick()) {
            listView.setAdapter(null);
            getDate("3");
            linearLayout2.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
            linearLayout1.setBackground(null);
        }
    }

    @OnClick(id = R.id.back)
    public void clickBack() {
        finish();
    }
}
