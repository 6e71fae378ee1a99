/*
 * Shows the cost tab of the truck order held in TruckOrderListResultStatic. It lists truck item
 * fees and surcharges and prints a subtotal for each, plus their sum. Each amount is rounded
 * half-up to two decimals before being added. Only surcharges in CNY enter the surcharge subtotal
 * and the total, although every surcharge is listed. Both list views are then resized through
 * AppUtils after their adapters are set.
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
import cn.veltelio.shipping.adapter.TrallerCastResultAdapter;
import cn.veltelio.shipping.adapter.TruckOrderSurchargeListAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.domain.TruckOrderListResult;
import cn.veltelio.shipping.domain.TruckOrderListResultStatic;
import cn.veltelio.shipping.utils.AppUtils;

import java.math.BigDecimal;

public class TrallerCostFragment extends BaseFragment {
    //list_one_reuslt
    private ListView list_one_reuslt; //车价
    private TextView one_count; //小计
    /**
     * The initial empty instance is replaced in onCreateView by the held truck order.
     */
    private TruckOrderListResult tolr = new TruckOrderListResult();

    //list_two_reuslt
    private ListView list_two_reuslt; //杂费
    private TextView two_count; //小计
    private TextView sum_count; //合计

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_traller_cost, null , false);
        double sum = 0.00;
        tolr = TruckOrderListResultStatic.getTruckOrderListResult();
        list_one_reuslt = (ListView) contentView.findViewById(R.id.list_one_reuslt);
        list_two_reuslt = (ListView) contentView.findViewById(R.id.list_two_reuslt);
        one_count = (TextView) contentView.findViewById(R.id.one_count);
        two_count = (TextView) contentView.findViewById(R.id.two_count);
        sum_count = (TextView) contentView.findViewById(R.id.sum_count);

        //车价计算
        int list_one_size = tolr.TruckOrderItemList.size();
        for (int i = 0 ; i < list_one_size ; i++){
            BigDecimal bigDecimal = new BigDecimal(tolr.TruckOrderItemList.get(i).fee);
            double fee = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // The total is summed as a double and printed rounded half-up to two decimals.
            sum += fee;
        }
        one_count.setText(mContext.getString(R.string.app_reporter) + "：￥ " + BigDecimal.valueOf(sum).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        TrallerCastResultAdapter adapter_one = new TrallerCastResultAdapter(mContext , tolr.TruckOrderItemList);
        list_one_reuslt.setAdapter(adapter_one);

        //杂费计算
        double sum_two = 0.00;
        int list_two_size = tolr.TruckOrderSurchargeList.size();
        for (int i= 0 ; i < list_two_size ; i ++){
            BigDecimal bigDecimal = new BigDecimal(tolr.TruckOrderSurchargeList.get(i).surcharge_value);
            double value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // The currency is compared after upper-casing, so "cny" counts. A "USD" surcharge is
            // still listed by the adapter, but it adds nothing to the subtotal or the total.
            if (tolr.TruckOrderSurchargeList.get(i).currency_code.toUpperCase().equals("CNY")){
                sum_two += value;
            }
        }
        two_count.setText(mContext.getString(R.string.app_reporter) + ": ￥ " + BigDecimal.valueOf(sum_two).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());

        // The total is the item subtotal plus the CNY surcharge subtotal, printed rounded half-up
        // to two places. For 150.13 and 20.50 it prints "170.63".
        double sum_text = sum + sum_two;
        sum_count.setText(" : ￥ " + BigDecimal.valueOf(sum_text).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        TruckOrderSurchargeListAdapter adapter_two = new TruckOrderSurchargeListAdapter(mContext , tolr.TruckOrderSurchargeList);
        list_two_reuslt.setAdapter(adapter_two);

        //重置listview
        AppUtils.setListViewHeightBasedOnChildren(list_one_reuslt);
        AppUtils.setListViewHeightBasedOnChildren(list_two_reuslt);

        return contentView;
    }

}
