/*
 * Builds the general-information tab of an order detail screen from one OrderDetail. onCreateView
 * inflates the layout and sets up the shared order buttons. It then either fills the views from
 * the detail held in OrderDetailLIst, or calls initDate to request it. initDate uses
 * OrderDetailReportList with the order id from OrderFragmentValue and stores a successful result
 * in OrderDetailLIst before filling the views. OrderManifestFragment reads the same holder, so a
 * detail stored here lets that tab skip its own request.
 */
package cn.veltelio.shipping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.domain.OrderDetail;
import cn.veltelio.shipping.domain.http.response.OrderDetailReportRepsonse;
import cn.veltelio.shipping.rxAsyncTask.OrderDetailReportList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.OrderDetailLIst;
import cn.veltelio.shipping.utils.OrderFragmentValue;
import cn.veltelio.shipping.utils.OrderPublicButton;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

/**
 * 订单详情 :基本信息界面.
 *
 */
public class OrderGeneralFragment extends BaseFragment {
    /**
     * The request task for the report, assigned only when initDate runs; it stays null when the
     * held detail is reused.
     */
    OrderDetailReportList orderDetailReportList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the view is handed back unattached for the fragment to
        // place.
        final View contentView = inflater.inflate(R.layout.order_general_fragment, null);
        // The order buttons are set up before the data branch, so they are handled the same way
        // whether the detail comes from the holder or from a request.
        OrderPublicButton orderPublicButton = new OrderPublicButton(contentView, getActivity(), getContext());
        orderPublicButton.SetButtonIsVisible();

        // With a held detail the views are filled at once and no request is made; otherwise they
        // stay as inflated until the request's success callback fills them.
        if (OrderDetailLIst.getOrderDetail() == null) initDate(contentView);
        else SetTextValue(contentView, OrderDetailLIst.getOrderDetail());

        return contentView;
    }

    /**
     * Starts an asynchronous report request and fills contentView from the callback; contentView
     * is final so the anonymous handler can reach it.
     */
    private void initDate(final View contentView) {
        /**
         * 获取数据.
         */
        LoadingDailog loadingDailog = new LoadingDailog(mContext);
        orderDetailReportList = new OrderDetailReportList(OrderFragmentValue.getOrder_id(), loadingDailog);
        orderDetailReportList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                // A blank response body is ignored: no views are filled and no message is shown.
                if (Preconditions.isNotBlank(s)) {
                    // TypeReference gives fastjson the full response type to build, including its
                    // Success flag and Source detail.
                    OrderDetailReportRepsonse repsonse = JSON.parseObject(s, new TypeReference<OrderDetailReportRepsonse>() {
                    });
                    // On success the detail is stored in OrderDetailLIst before the views are
                    // filled, so a later view of this tab or the manifest tab reuses it; on
                    // failure only a short toast appears and nothing is stored.
                    if (repsonse.Success) {
                        OrderDetailLIst.setOrderDetail(repsonse.Source);
                        /**
                         * 设置订单详情
                         */
                        SetTextValue(contentView, repsonse.Source);

                    } else
                        Toast.makeText(mContext, R.string.pallet_add_fail, Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request leaves the views as inflated, with no message shown.
            @Override
            public void onFail(Throwable e) {

            }
        });
    }


    /**
     * Every field follows one rule: a non-blank value is shown, and a null, empty or
     * whitespace-only value clears the view to "". Each view is looked up in contentView on every
     * call.
     */
    private void SetTextValue(View contentView, OrderDetail orderDetail) {
        TextView shipper_infoTxT = (TextView) contentView.findViewById(R.id.shipper_info);
        if (StringUtils.isNotBlank(orderDetail.ShipperInfo)) {
            shipper_infoTxT.setText(orderDetail.ShipperInfo);
        } else shipper_infoTxT.setText("");

        TextView connsignee_infoTxT = (TextView) contentView.findViewById(R.id.connsignee_info);
        if (StringUtils.isNotBlank(orderDetail.ConnsigneeInfo)) {
            connsignee_infoTxT.setText(orderDetail.ConnsigneeInfo);
        } else connsignee_infoTxT.setText("");

        TextView notify_party_infoTxT = (TextView) contentView.findViewById(R.id.notify_party_info);
        if (StringUtils.isNotBlank(orderDetail.NotifyPartyInfo)) {
            notify_party_infoTxT.setText(orderDetail.NotifyPartyInfo);
        } else notify_party_infoTxT.setText("");

        TextView loading_port_nameTxT = (TextView) contentView.findViewById(R.id.loading_port_name);
        if (StringUtils.isNotBlank(orderDetail.LoadingPortName)) {
            loading_port_nameTxT.setText(orderDetail.LoadingPortName);
        } else loading_port_nameTxT.setText("");

        // ETD and ETA are the only fields here passed through Util.SetDate before display; the
        // other fields are shown as received.
        TextView ETDTxTTxT = (TextView) contentView.findViewById(R.id.ETD);
        if (StringUtils.isNotBlank(orderDetail.ETD)) {
            ETDTxTTxT.setText(Util.SetDate(orderDetail.ETD));
        } else ETDTxTTxT.setText("");

        TextView place_of_delivery_nameTxT = (TextView) contentView.findViewById(R.id.placeOf_delivery_name);
        if (StringUtils.isNotBlank(orderDetail.PlaceOfDeliveryName)) {
            place_of_delivery_nameTxT.setText(orderDetail.PlaceOfDeliveryName);
        } else place_of_delivery_nameTxT.setText("");

        TextView ETATxT = (TextView) contentView.findViewById(R.id.ETA);
        if (StringUtils.isNotBlank(orderDetail.ETA)) {
            ETATxT.setText(Util.SetDate(orderDetail.ETA));
        } else ETATxT.setText("");

        TextView booking_remarkTxT = (TextView) contentView.findViewById(R.id.booking_remark);
        if (StringUtils.isNotBlank(orderDetail.BookingRemark)) {
            booking_remarkTxT.setText(orderDetail.BookingRemark);
        } else booking_remarkTxT.setText("");
    }
}
