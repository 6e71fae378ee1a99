/*
 * Loads the first page of booking orders from the server and lists them, with pull-up refresh and
 * a tap to open an order's detail screen. getInstance writes type, filter model and sign into
 * static fields, and onCreate reads them to build the form parameters for a "left" or "right"
 * request. The request runs on a new thread through ThreadPostClass. The matching Handler gets the
 * JSON reply from the message bundle under "value", builds an OrderListViewAdapter and dismisses
 * the loading dialog. Since all configuration is static, every instance shares the values of the
 * latest getInstance call.
 */
package cn.veltelio.shipping.fragment;

import android.annotation.SuppressLint;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.OrderDetailViewActivity;
import cn.veltelio.shipping.activity.VerificationCodeActivity;
import cn.veltelio.shipping.adapter.OrderListViewAdapter;
import cn.veltelio.shipping.asyncTask.OrderDataAsyncTask;
import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.domain.OrderFilterModel;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.ui.OrderLoadingDialog;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.veltelio.shipping.utils.OrderDetailLIst;
import cn.veltelio.shipping.utils.OrderFragmentValue;
import cn.veltelio.shipping.utils.ThreadPostClass;
import cn.veltelio.shipping.utils.Util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" }) public class OrderContentFragment extends ListFragment
{
    // "left" or "right" decides which URL, bookingType and handler onCreate uses. Any other value
    // loads nothing.
    private static String type;
    // Only tested for null: onCreate sends a request only while it is null.
    private static String type2;
    // "1" makes the adapter key rows by booking_id, and any other non-null value by
    // ocean_freight_id. It is also sent as productType.
    public static String sign;
    // Filter whose fields fill the query. It must be set before onCreate runs either branch,
    // because its getters are called without a null check.
    private static OrderFilterModel ofm;
    private static OrderListViewAdapter adapter;
    // Rebuilt from scratch on every load, so parameters from an earlier request never carry over.
    private static List params;
    private ThreadPostClass thread;
    
    public static OrderFilterModel getOfm()
    {
        return ofm;
    }
    
    public static void setOfm(OrderFilterModel ofm)
    {
        OrderContentFragment.ofm = ofm;
    }
    
    public static String getType2()
    {
        return type2;
    }
    
    public static void setType2(String type2)
    {
        OrderContentFragment.type2 = type2;
    }
    
    public static String getType()
    {
        return type;
    }
    
    public static void setType(String type)
    {
        OrderContentFragment.type = type;
    }
    
    public static String getSign()
    {
        return sign;
    }
    
    public static void setSign(String sign)
    {
        OrderContentFragment.sign = sign;
    }
    
    public static OrderListViewAdapter getAdapter()
    {
        return adapter;
    }
    
    public static void setAdapter(OrderListViewAdapter adapter)
    {
        OrderContentFragment.adapter = adapter;
    }
    
    // Values go into static fields rather than fragment arguments, so the returned instance and
    // any existing one both read whatever this call stored.
    public static OrderContentFragment getInstance(String type,OrderFilterModel ofm,String sign)
    {
        
        OrderContentFragment contentFragment = new OrderContentFragment();
        try
        {
            OrderContentFragment.setOfm(ofm);
            OrderContentFragment.setType(type);
            OrderContentFragment.setSign(sign);
        }
        catch (Exception e)
        {
            
        }
        return contentFragment;
        
    }
    
    private PullToRefreshListView mPullRefreshListView;
    
    private OrderLoadingDialog loadingDialog;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View vRoot = inflater.inflate(R.layout.fragment_ordercontent, container, false);
        mPullRefreshListView = (PullToRefreshListView)vRoot.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                
                // Each pull starts a new OrderDataAsyncTask with the current static type, filter
                // and sign, and hands it the list view itself.
                new OrderDataAsyncTask(mPullRefreshListView,OrderContentFragment.getType(),getActivity(),OrderContentFragment.getOfm(),OrderContentFragment.getSign(),getActivity()).execute(new ArrayList[0]);
            }
        });
        // Only a pull at the bottom of the list fires onRefresh. The first page comes from
        // onCreate's request.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return vRoot;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The request starts here, before the view exists. The handler calls setListAdapter only
        // when the reply arrives, and the list view exists by then.
        super.onCreate(savedInstanceState);
        try
        {
            final Util util = new Util();
            
            loadingDialog = new OrderLoadingDialog(getActivity());
            
            // A null type throws here and is swallowed by the catch, so no request is made.
            // Example: type "left" with type2 null sends bookingType "2" to url_left.
            if ((OrderContentFragment.getType().equals("left")) && (OrderContentFragment.getType2() == null))
            {
                loadingDialog.show();
                params = new ArrayList();
                // companyid is added only when a current user exists and has a non-empty
                // CompanyId. Otherwise the request goes without it.
                if ((User.currentUser() != null) && (!TextUtils.isEmpty(User.currentUser().CompanyId)))
                {
                    params.add(new BasicNameValuePair("companyid", User.currentUser().CompanyId));
                }
                
                params.add(new BasicNameValuePair("bookingType", "2"));
                params.add(new BasicNameValuePair("pageSize", String.valueOf(UrlClass.pageSize)));
                // Always page 1, with UrlClass.pageSize rows per page.
                params.add(new BasicNameValuePair("pageindex", String.valueOf(1)));
                
                params.add(new BasicNameValuePair("sortname", ofm.getSortname()));
                params.add(new BasicNameValuePair("dischargePort", ofm.getDischargePort()));
                params.add(new BasicNameValuePair("statusId", ofm.getStatusId()));
                params.add(new BasicNameValuePair("etdBegin", ofm.getEtdBegin()));
                params.add(new BasicNameValuePair("etdEnd", ofm.getEtdEnd()));
                params.add(new BasicNameValuePair("masterBillNo", ofm.getMasterBillNo()));
                params.add(new BasicNameValuePair("productType", OrderContentFragment.getSign()));
                
                params.add(new BasicNameValuePair("safety_certificate_str", util.encryptParameter(getActivity())));
                // The handler passed here decides which handleMessage parses the reply.
                thread =  new ThreadPostClass(UrlClass.url_left, handler_left, params);
                // The network work runs off the main thread. Only the Handler touches views.
                new Thread(thread).start();
                
            }
            
            // Mirrors the left branch with bookingType "1", url_right and handler_right. Because
            // type equals only one string, at most one branch runs.
            if ((OrderContentFragment.getType().equals("right")) && (OrderContentFragment.getType2() == null))
            {
                loadingDialog.show();
                params = new ArrayList();
                if ((User.currentUser() != null) && (!TextUtils.isEmpty(User.currentUser().CompanyId)))
                {
                    params.add(new BasicNameValuePair("companyid", User.currentUser().CompanyId));
                }
                
                params.add(new BasicNameValuePair("bookingType", "1"));
                params.add(new BasicNameValuePair("pageSize", String.valueOf(UrlClass.pageSize)));
                params.add(new BasicNameValuePair("pageindex", String.valueOf(1)));
                
                params.add(new BasicNameValuePair("sortname", ofm.getSortname()));
                params.add(new BasicNameValuePair("dischargePort", ofm.getDischargePort()));
                params.add(new BasicNameValuePair("statusId", ofm.getStatusId()));
                params.add(new BasicNameValuePair("etdBegin", ofm.getEtdBegin()));
                params.add(new BasicNameValuePair("etdEnd", ofm.getEtdEnd()));
                params.add(new BasicNameValuePair("masterBillNo", ofm.getMasterBillNo()));
                params.add(new BasicNameValuePair("productType", OrderContentFragment.getSign()));
                
                params.add(new BasicNameValuePair("safety_certificate_str", util.encryptParameter(getActivity())));
                
               
                
                thread =  new ThreadPostClass(UrlClass.url_right, handler_right, params);
                new Thread(thread).start();
                
            }
            
        }
        catch (Exception e)
        {
            
        }
        
    }
    
    // A no-argument Handler binds to the looper of the thread that constructs the fragment, so
    // replies are handled there.
    Handler handler_left = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            String json = bundle.getString("value");
            try
            {
                JSONObject order_json = new JSONObject(json);
                // Msg codes: "0" shows u_p_empty, "-1" opens VerificationCodeActivity and finishes
                // the host, and "-2" shows u_p_wrong. Any other value is read as a successful
                // result.
                String Msg = order_json.get("Msg").toString();
                if (Msg.equals("0"))
                {
                    Toast.makeText(OrderContentFragment.this.getActivity(), R.string.u_p_empty, Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
                else if (Msg.equals("-1"))
                {
                    Intent it2 = new Intent();
                    it2.setClass(OrderContentFragment.this.getActivity(), VerificationCodeActivity.class);
                    OrderContentFragment.this.getActivity().startActivity(it2);
                    OrderContentFragment.this.getActivity().finish();
                }
                else if (Msg.equals("-2"))
                {
                    Toast.makeText(OrderContentFragment.this.getActivity(), R.string.u_p_wrong, Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
                else
                {
                    // org.json's getJSONObject throws when Source is missing. The catch below then
                    // dismisses the dialog.
                    JSONObject jsonobj2 = order_json.getJSONObject("Source");
                    if (jsonobj2 != null)
                    {
                        JSONArray result = jsonobj2.getJSONArray("BookingRequestPhoneList");
                        JSONObject pageIndex_json = jsonobj2.getJSONObject("PageListEntity");
                        // RecordCount, the total number of matching records, is stored in UrlClass
                        // for later paging.
                        UrlClass.setPageCount(pageIndex_json.getInt("RecordCount"));
                        
                        String list_id = "";
                        // A null sign throws and ends in the catch block.
                        if (OrderContentFragment.getSign().equals("1"))
                        {
                            list_id = "booking_id";
                        }
                        else
                        {
                            list_id = "ocean_freight_id";
                        }
                        // The adapter is kept in the static field as well as set on this list, so
                        // other code reading getAdapter sees the latest one.
                        adapter = new OrderListViewAdapter(getActivity(), OrderContentFragment.this.getActivity(), ConstantUtil.orderModel(result, OrderContentFragment.this.getActivity()), list_id, OrderContentFragment.getType());
                        OrderContentFragment.this.setListAdapter(adapter);
                        loadingDialog.dismiss();
                    }
                    else
                    {
                        loadingDialog.dismiss();
                    }
                    
                }
                
            }
            catch (Exception e)
            {
                // Any parse or missing-key error ends here, and the only effect is closing the
                // dialog.
                loadingDialog.dismiss();
            }
            
        }
        
    };
    // Same steps and Msg codes as handler_left, applied to replies from url_right.
    Handler handler_right = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
           
            Bundle bundle = msg.getData();
            String json = bundle.getString("value");
            try
            {
                JSONObject order_json = new JSONObject(json);
                String Msg = order_json.get("Msg").toString();
                if (Msg.equals("0"))
                {
                    Toast.makeText(OrderContentFragment.this.getActivity(), R.string.u_p_empty, Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
                else if (Msg.equals("-1"))
                {
                    Intent it2 = new Intent();
                    it2.setClass(OrderContentFragment.this.getActivity(), VerificationCodeActivity.class);
                    OrderContentFragment.this.getActivity().startActivity(it2);
                    OrderContentFragment.this.getActivity().finish();
                }
                else if (Msg.equals("-2"))
                {
                    Toast.makeText(OrderContentFragment.this.getActivity(), R.string.u_p_wrong, Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
                else
                {
                    JSONObject jsonobj2 = order_json.getJSONObject("Source");
                    if (jsonobj2 != null)
                    {
                        JSONArray result = jsonobj2.getJSONArray("BookingRequestPhoneList");
                        JSONObject pageIndex_json = jsonobj2.getJSONObject("PageListEntity");
                        UrlClass.setPageCount(pageIndex_json.getInt("RecordCount"));
                        
                        String list_id = "";
                        // As in handler_left, a null sign throws into the catch below.
                        if (OrderContentFragment.getSign().equals("1"))
                        {
                            list_id = "booking_id";
                        }
                        else
                        {
                            list_id = "ocean_freight_id";
                        }
                        adapter = new OrderListViewAdapter(OrderContentFragment.this.getActivity(), OrderContentFragment.this.getActivity(), ConstantUtil.orderModel(result, OrderContentFragment.this.getActivity()), list_id, OrderContentFragment.getType());
                        setListAdapter(adapter);
                        loadingDialog.dismiss();
                    }
                    else
                    {
                        loadingDialog.dismiss();
                    }
                    
                }
                
            }
            catch (Exception e)
            {
                loadingDialog.dismiss();
            }
            
        }
        
    };
    
    // Reads the tapped row from OrderListViewAdapter's static item list and passes its id and
    // status to the detail screen through OrderFragmentValue.
    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        try
        {
            
            // Clears the detail held in OrderDetailLIst before a new order is chosen.
            OrderDetailLIst.setOrderDetail(null);
            Intent it = new Intent();
            // The list position is shifted by one to index the item list, so position 1 reads item
            // 0. Position 0 gives index -1, which throws, and the catch ignores the tap.
            OrderFragmentValue.setOrder_id(((HashMap) OrderListViewAdapter.getListItem().get(position - 1)).get("order_id").toString());
            OrderFragmentValue.setStatusId(((HashMap) OrderListViewAdapter.getListItem().get(position - 1)).get("StatusId").toString());
            // Type and sign go along too, so the detail screen knows which list and id key the
            // order came from.
            OrderFragmentValue.setType(OrderContentFragment.getType());
            OrderFragmentValue.setSign(OrderContentFragment.getSign());
            it.setClass(OrderContentFragment.this.getActivity(), OrderDetailViewActivity.class);
            this.getActivity().startActivity(it);
            this.getActivity().finish();
            
        }
        catch (Exception e)
        {
            
        }
        
    }
    
}
