/*
 * Shows five text fields of the truck order held in TruckOrderListResultStatic: pickup name,
 * delivery location, internal remarks, the dangerous-goods alert and the truck message. Each value
 * passes through Util.strIsNotNull before it is displayed.
 */
package cn.veltelio.shipping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.domain.TruckOrderListResult;
import cn.veltelio.shipping.domain.TruckOrderListResultStatic;
import cn.veltelio.shipping.utils.Util;

/***
 * 查询更多界面
 */
public class TrallerDetailsFragment extends BaseFragment {
    TextView loading_companyTxt;
    TextView delivery_companyTxt;
    TextView danger_goods_alert_messageTxt;
    TextView platform_descriptionTxt;
    TextView truck_CompanyTxt;
    /**
     * The initial empty instance is replaced in onCreateView by the held truck order.
     */
    TruckOrderListResult tolr = new TruckOrderListResult();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View contentView = inflater.inflate(R.layout.fragment_traller_details, null, false);
        loading_companyTxt = (TextView) contentView.findViewById(R.id.loading_companyTxt);
        delivery_companyTxt = (TextView) contentView.findViewById(R.id.delivery_companyTxt);
        danger_goods_alert_messageTxt = (TextView) contentView.findViewById(R.id.danger_goods_alert_messageTxt);
        platform_descriptionTxt = (TextView) contentView.findViewById(R.id.platform_descriptionTxt);
        truck_CompanyTxt = (TextView) contentView.findViewById(R.id.truck_CompanyTxt);

        // Read from the shared holder each time the view is created, so the fields show whatever
        // order that holder has at that moment.
        tolr = TruckOrderListResultStatic.getTruckOrderListResult();

        loading_companyTxt.setText(Util.strIsNotNull(tolr.pick_up_from_name));
        delivery_companyTxt.setText(Util.strIsNotNull(tolr.delivery_to_location));
        // The view named for the platform description shows the order's internal_remarks.
        platform_descriptionTxt.setText(Util.strIsNotNull(tolr.internal_remarks));
        danger_goods_alert_messageTxt.setText(Util.strIsNotNull(tolr.danger_goods_alert_message));
        truck_CompanyTxt.setText(Util.strIsNotNull(tolr.truck_message));


        return contentView;
    }


}
