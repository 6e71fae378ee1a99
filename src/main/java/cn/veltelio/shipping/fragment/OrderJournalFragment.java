/*
 * Shows the journal tab of an order: a route header, the order number and a list of events from
 * the first booking request in the response. The result field keeps that list for as long as the
 * fragment instance lives. When the view is created again, the list is reused instead of being
 * requested a second time. getData makes the request through OrderDetailList, and initValue turns
 * the first entry into rows for OrderHistoryAdapter and fills both header views.
 */
package cn.veltelio.shipping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.OrderHistoryAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.domain.BookingRequestPhoneList;
import cn.veltelio.shipping.domain.http.response.GetOrderDetailResponse;
import cn.veltelio.shipping.rxAsyncTask.OrderDetailList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.OrderFragmentValue;
import cn.veltelio.shipping.utils.OrderPublicButton;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderJournalFragment extends BaseFragment {
    private TextView LoadingPort_text;
    private TextView SeqStr_text;
    private ListView listView;
    private OrderHistoryAdapter adapter;
    /**
     * Stays null until a response passes HttpResponseUtils.isOK. If that response holds a null
     * list, result stays null, and the next onCreateView requests again.
     */
    private List<BookingRequestPhoneList> result;
    private OrderDetailList orderDetailList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	View contentView = inflater.inflate(R.layout.order_detail_fragment,null);

        LoadingPort_text = (TextView) contentView.findViewById(R.id.LoadingPort_text);
        SeqStr_text = (TextView) contentView.findViewById(R.id.SeqStr_text);
        listView = (ListView) contentView.findViewById(R.id.list);

        // A null result triggers a request. An empty list, or one whose first entry is null,
        // triggers neither branch, so the list and header stay unfilled.
        if (result == null) {
            getData();
        } else if (!result.isEmpty() && result.get(0) != null) {
            initValue();
        }

        OrderPublicButton orderPublicButton = new OrderPublicButton(contentView, getActivity(),getContext());
        orderPublicButton.SetButtonIsVisible();
        return contentView;
    }

    /**
     * Any exception while building or starting the request is caught and dropped, which leaves the
     * view unfilled.
     */
    private void getData() {
        try {
            Util util = new Util();
                /*
                 * 获取数据
                 */

            LoadingDailog loadingDailog = new LoadingDailog(getActivity());
            // The request carries the order id and sign from OrderFragmentValue, plus a parameter
            // produced by Util.encryptParameter for the activity.
            orderDetailList = new OrderDetailList(OrderFragmentValue.getOrder_id(), OrderFragmentValue.getSign(), util.encryptParameter(getActivity()), loadingDailog);

            orderDetailList.execute(new RxAsyncTask.HttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    if (Preconditions.isNotBlank(s)) {
                        GetOrderDetailResponse repsonse = JSON.parseObject(s, new TypeReference<GetOrderDetailResponse>() {
                        });
                        if (HttpResponseUtils.isOK(repsonse)) {
                            /**
                             * 封装数据
                             */
                            result = repsonse.Source.BookingRequestPhoneList;
                            // Uses the same guard as onCreateView, so initValue only runs with a
                            // non-null first entry.
                            if(result != null && !result.isEmpty() && result.get(0)!=null) {
                                initValue();
                            }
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


    /**
     * Builds one map per event, with the keys data_text, customer_service_text and update_text
     * that the adapter reads. Any exception, such as a null event list, is caught, and the header
     * and list are left as they were.
     */
    private void initValue() {
        try {
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

            // An empty event list still yields one row: blank date and user, with the app_record
            // string as its text.
            if(result.get(0).BookingRequestEventList.size() == 0){
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("data_text", "");
                map.put("customer_service_text", "");
                map.put("update_text", mContext.getString(R.string.app_record));
                list.add(map);
            }

            for (int c = 0; c < result.get(0).BookingRequestEventList.size(); c++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                /***
                 * 过滤空数据,防止崩溃
                 */
                map.put("data_text", Util.strIsNotNull(result.get(0).BookingRequestEventList.get(c).create_date));
                map.put("customer_service_text", Util.strIsNotNull(result.get(0).BookingRequestEventList.get(c).create_user));
                // Literal "<br/>" tags are removed from the description, so "Booked<br/>Confirmed"
                // becomes "BookedConfirmed".
                map.put("update_text", Util.strIsNotNull(result.get(0).BookingRequestEventList.get(c).event_desc).replaceAll("<br/>" , ""));
                list.add(map);
            }

            adapter = new OrderHistoryAdapter(getActivity(), list);
            // The header joins the loading port and the place of delivery with an em dash, for
            // example "Shanghai—Hamburg".
            LoadingPort_text.setText(Util.strIsNotNull(result.get(0).LoadingPortName) + "—" + Util.strIsNotNull(result.get(0).PlaceOfDeliveryName));

            // The order number is shown as the order_orderNo label, a colon, and the Seq value
            // formatted by Util.SetSeq.
            SeqStr_text.setText(getActivity().getString(R.string.order_orderNo) + ":" + Util.SetSeq(result.get(0).Seq));
            // The adapter is attached last, so an exception in any earlier step leaves the list
            // empty.
            listView.setAdapter(adapter);
        } catch (Exception e) {

        }
    }

}
