/*
 * Fetches the current user's mall orders and shows them in a list. getData, called once from
 * onCreate, builds a MyMallOrderList task for User.currentUser().UserId and runs it. On success
 * the JSON reply is parsed into a MallOrderResponse, and its Source list is bound to listView
 * through a MallOrderAdapter.
 */
package cn.veltelio.shipping.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.MallOrderAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.MallOrder;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.response.MallOrderResponse;
import cn.veltelio.shipping.rxAsyncTask.MyMallOrderList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class MyMallOrderActivity extends BaseActivity {

    MyMallOrderList myMallOrderList;
    /**
     * Both the order list and its adapter stay null until a successful reply arrives.
     */
    List<MallOrder> mallOrder;
    MallOrderAdapter mallOrderAdapter;

    @InjectView
    ListView listView;

    @OnClick(id = R.id.getback_btn)
    public void clickBack() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        getData();
    }

    private void getData() {
        myMallOrderList = new MyMallOrderList(User.currentUser().UserId, this, new LoadingDailog(mContext));
        myMallOrderList.execute(new RxAsyncTask.HttpResponseHandler() {
            public void onSuccess(String result) {
                // A blank reply, or one whose Success flag is false, leaves listView with no
                // adapter, so the screen shows an empty list.
                if (Preconditions.isNotBlank(result)) {
                    MallOrderResponse mallOrderResponse = JSON.parseObject(result, new TypeReference<MallOrderResponse>() {
                    });
                    if (mallOrderResponse.Success) {
                        mallOrder = mallOrderResponse.Source;
                        mallOrderAdapter = new MallOrderAdapter(MyMallOrderActivity.this, mallOrder);
                        listView.setAdapter(mallOrderAdapter);
                    }
                }
            }

            public void onFail(Throwable e) {
            }
        });
    }
}
