/*
 * Loads the next page of a pull-to-refresh order list in the background: it posts paging, company,
 * filter and product-type parameters to the booking list endpoint, parses the reply into row maps
 * and, on the UI thread, appends them to the adapter's shared list. Paging state lives in UrlClass
 * statics and the list view in a static field, so every task shares both. The loaded row count
 * from OrderListViewAdapter is compared with UrlClass.getPageCount to decide whether to fetch and
 * whether the end is reached. A null result tells onPostExecute the load failed.
 */
package cn.veltelio.shipping.asyncTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import cn.veltelio.shipping.adapter.OrderListViewAdapter;
import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.domain.OrderFilterModel;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.fragment.OrderContentFragment;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.veltelio.shipping.utils.HttpConnectUtil;
import cn.veltelio.shipping.utils.ThreadGetClass;
import cn.veltelio.shipping.utils.Util;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderDataAsyncTask extends
        AsyncTask<ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>, ArrayList<HashMap<String, Object>>> {

    private ThreadGetClass thread;

    private String type;

    ArrayList<HashMap<String, Object>> list_order = new ArrayList<HashMap<String, Object>>();

    Context context;

    // 用于模糊查询
    OrderFilterModel ofm;

    //订单类型
    private String sign;

    Activity activity;

    /**
     * Static, so each new task replaces the view that every earlier task will complete in
     * onPostExecute.
     */
    private static PullToRefreshListView mPullRefreshListView;

    /**
     * The suppression covers calling the static setter through this.
     */
    @SuppressWarnings("static-access")
    public OrderDataAsyncTask(PullToRefreshListView mPullRefreshListView, String type,
                              Context context, OrderFilterModel ofm, String sign, Activity activity) {
        super();
        this.setmPullRefreshListView(mPullRefreshListView);
        this.setType(type);
        this.setContext(context);
        this.setSign(sign);
        this.ofm = ofm;
        this.activity = activity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    protected ArrayList<HashMap<String, Object>> doInBackground(
            ArrayList<HashMap<String, Object>>... params) {

        try {
            // Waits one second on the worker thread before any check or request.
            Thread.sleep(1000);
            // Fetches only while fewer rows are loaded than the total: with 10 loaded and a total
            // of 12 it requests; with 12 of 12 it skips and returns the empty list_order.
            if (OrderListViewAdapter.getListItem().size() < UrlClass.getPageCount()) {
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // pageIndex is raised before the request, so from its starting value of 1 the
                // first load asks for page 2.
                UrlClass.pageIndex++;
                pairs.add(new BasicNameValuePair("pageindex", UrlClass.pageIndex + ""));
                // companyid is sent only when a current user exists and its CompanyId is
                // non-empty.
                if (User.currentUser() != null && !TextUtils.isEmpty(User.currentUser().CompanyId)) {
                    pairs.add(new BasicNameValuePair("companyid", User.currentUser().CompanyId));
                }
                // Any type other than "left" gets bookingType 1.
                if (getType().equals("left")) {
                    // 左边下拉加载
                    pairs.add(new BasicNameValuePair("bookingType", "2"));
                } else {
                    // 右边下拉加载
                    pairs.add(new BasicNameValuePair("bookingType", "1"));
                }
                //每页要显示的条数
                pairs.add(new BasicNameValuePair("pageSize", UrlClass.pageSize + ""));
                // 添加过滤参数
                pairs.add(new BasicNameValuePair("sortname", ofm.getSortname()));
                pairs.add(new BasicNameValuePair("dischargePort", ofm.getDischargePort()));
                pairs.add(new BasicNameValuePair("statusId", ofm.getStatusId()));
                pairs.add(new BasicNameValuePair("etdBegin", ofm.getEtdBegin()));
                pairs.add(new BasicNameValuePair("etdEnd", ofm.getEtdEnd()));
                pairs.add(new BasicNameValuePair("masterBillNo", ofm.getMasterBillNo()));
                //订单类型
                pairs.add(new BasicNameValuePair("productType", getSign()));
                Util util = new Util();
                pairs.add(new BasicNameValuePair("safety_certificate_str", util.encryptParameter(activity)));
                HttpConnectUtil httpConnectUtil = null;
                // If type is neither "left" nor "right", httpConnectUtil stays null, the call
                // below throws, and the catch returns null.
                if (getType().equals("left")) {
                    httpConnectUtil = new HttpConnectUtil(
                            UrlClass.load_url_left, pairs);
                }
                if (getType().equals("right")) {
                    httpConnectUtil = new HttpConnectUtil(
                            UrlClass.load_url_right, pairs);
                }

                // 将从网络获取的数据解析为json格式，再调用函数解析为ArrayList
                list_order = ConstantUtil.orderModel(new JSONObject(httpConnectUtil.getData())
                        .getJSONObject("Source").getJSONArray(
                                "BookingRequestPhoneList"), this.getContext());
            }
        } catch (Exception e) {
            // Every exception, an interrupted sleep included, becomes null, which onPostExecute
            // reports as a load failure.
            return null;
        }

        return list_order;
    }

    @Override
    protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {

        try {
            // size + 1 > pageCount is the same as size >= pageCount: with 12 rows and a total of
            // 12 it shows the end-of-list toast. This test runs first, so a failed load at the end
            // shows that toast, not the failure one.
            if ((OrderListViewAdapter.getListItem().size() + 1) > UrlClass.getPageCount()) {
                Toast.makeText(this.getContext(), "已经到底了！", Toast.LENGTH_SHORT)
                        .show();

                getmPullRefreshListView().onRefreshComplete();

            } else if (result == null) {
                Toast.makeText(this.getContext(), "加载失败，请重试", Toast.LENGTH_SHORT)
                        .show();
                getmPullRefreshListView().onRefreshComplete();
            } else {
                // Rows are added to the adapter's static list in order, then the fragment's
                // adapter is told to redraw.
                for (int i = 0; i < result.size(); i++) {

                    OrderListViewAdapter.getListItem().add(result.get(i));

                }
                OrderContentFragment.getAdapter().notifyDataSetChanged();
                // Each branch ends by completing the refresh so the pull indicator is released.
                getmPullRefreshListView().onRefreshComplete();
            }
        } catch (Exception e) {
        }
        super.onPostExecute(result);
    }

    public static PullToRefreshListView getmPullRefreshListView() {
        return mPullRefreshListView;
    }

    public static void setmPullRefreshListView(
            PullToRefreshListView mPullRefreshListView) {
        OrderDataAsyncTask.mPullRefreshListView = mPullRefreshListView;
    }

}
