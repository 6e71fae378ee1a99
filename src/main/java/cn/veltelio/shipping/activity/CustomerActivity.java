/*
 * Shows a list of customer service entries whose kind is chosen by the "type" string extra.
 * onCreate parses that extra, then initView starts a CustomerServiceList request with a loading
 * dialog. On success the JSON body is parsed into a CustomerServiceResponse, and its Source list
 * is bound to the list view through a CustomerServiceResultAdapter. The back control only finishes
 * the activity.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.CustomerServiceResultAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.CustomerService;
import cn.veltelio.shipping.domain.http.response.CustomerServiceResponse;
import cn.veltelio.shipping.rxAsyncTask.CustomerServiceList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class CustomerActivity extends BaseActivity {
    @InjectView
    ListView resultListView;
    /**
     * The default 1 is always overwritten in onCreate before initView reads it.
     */
    int type = 1;
    private CustomerServiceList ustomerServiceListc;
    private List<CustomerService> customerService;
    private CustomerServiceResultAdapter customerServiceResultAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        // The extra must be decimal integer text, since parseInt throws on null or non-numeric
        // input. This line must run before initView because the request is built from type.
        type = Integer.parseInt(getIntent().getStringExtra("type"));
        initView();
    }

    private void initView() {
        ustomerServiceListc = new CustomerServiceList(type, new LoadingDailog(mContext));
        ustomerServiceListc.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Each check gates the next. Blank content, a response that fails isOK, or a
                // Source that fails isNotBlank all leave the list view with no adapter.
                if (Preconditions.isNotBlank(content)) {
                    CustomerServiceResponse response = JSON.parseObject(content, new TypeReference<CustomerServiceResponse>() {
                    });
                    if (HttpResponseUtils.isOK(response)) {
                        customerService = response.Source;
                        if (Preconditions.isNotBlank(customerService)) {

                            customerServiceResultAdapter = new CustomerServiceResultAdapter(CustomerActivity.this, customerService);
                            resultListView.setAdapter(customerServiceResultAdapter);

                        }
                    }
                }
            }

            // Failures are ignored, so the list simply shows nothing.
            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }

    @OnClick(id = R.id.ll_back)
    public void clickBack() {
        finish();
    }
}
