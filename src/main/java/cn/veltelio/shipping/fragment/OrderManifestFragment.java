/*
 * Builds the manifest tab of an order detail screen from one OrderDetail. onCreateView sets up the
 * shared order buttons. It then fills the views from the detail held in OrderDetailLIst, or calls
 * initDate to request it through OrderDetailReportList with the order id from OrderFragmentValue.
 * Unlike OrderGeneralFragment, a successful response here only fills the views and is not stored
 * in OrderDetailLIst. This tab therefore requests again each time its view is created, until some
 * other code stores a detail. SetTextValue maps bills, parties, vessel, dates, ports, container
 * counts and cargo figures onto text views.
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
 * 订单详情:舱单信息
 *
 */
public class OrderManifestFragment extends BaseFragment {

    /**
     * The report request task, assigned only when initDate runs.
     */
    OrderDetailReportList orderDetailReportList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the view is handed back unattached for the fragment to
        // place.
        final View contentView = inflater.inflate(R.layout.order_manifest_fragment, null);

        // The order buttons are set up before the data branch, whichever way the detail arrives.
        OrderPublicButton orderPublicButton = new OrderPublicButton(contentView, getActivity(), getContext());
        orderPublicButton.SetButtonIsVisible();

        // A held detail fills the views at once with no request; otherwise they stay as inflated
        // until the callback runs.
        if (OrderDetailLIst.getOrderDetail() == null) initDate(contentView);
        else SetTextValue(contentView, OrderDetailLIst.getOrderDetail());

        return contentView;
    }

    /**
     * Starts an asynchronous report request; contentView is final so the anonymous handler can
     * fill it later.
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
                // A blank response body is ignored, with no message and no views filled.
                if (Preconditions.isNotBlank(s)) {
                    OrderDetailReportRepsonse repsonse = JSON.parseObject(s, new TypeReference<OrderDetailReportRepsonse>() {
                    });
                    // Success fills the views from Source and nothing else; failure shows the
                    // pallet_add_fail toast.
                    if (repsonse.Success)
                        /**
                         * 设置订单详情
                         */
                        SetTextValue(contentView, repsonse.Source);
                    else
                        Toast.makeText(mContext, R.string.pallet_add_fail, Toast.LENGTH_SHORT).show();
                }
            }

            // A failed request leaves the views as inflated, with no message.
            @Override
            public void onFail(Throwable e) {
            }
        });
    }


    /**
     * Most fields follow one rule: a non-blank value is shown, and a null, empty or
     * whitespace-only value clears the view to "". The exceptions are the container rows and the
     * weight suffix.
     */
    private void SetTextValue(View contentView, OrderDetail orderDetail) {
        TextView houseBillNoTxT = (TextView) contentView.findViewById(R.id.HouseBillNo);
        // The house bill number view is filled from SeqStr, not from a field with a matching name.
        if (StringUtils.isNotBlank(orderDetail.SeqStr)) {
            houseBillNoTxT.setText(orderDetail.SeqStr);
        } else houseBillNoTxT.setText("");

        TextView masterBillNoTxT = (TextView) contentView.findViewById(R.id.MasterBillNo);
        if (StringUtils.isNotBlank(orderDetail.MasterBillNo)) {
            masterBillNoTxT.setText(orderDetail.MasterBillNo);
        } else masterBillNoTxT.setText("");

        TextView poralServiceUserNameTxt = (TextView) contentView.findViewById(R.id.PoralServiceUserName);
        if (StringUtils.isNotBlank(orderDetail.PoralServiceUserName)) {
            poralServiceUserNameTxt.setText(orderDetail.PoralServiceUserName);
        } else poralServiceUserNameTxt.setText("");

        TextView portalOperationNameTxt = (TextView) contentView.findViewById(R.id.PortalOperationName);
        if (StringUtils.isNotBlank(orderDetail.PortalOperationName)) {
            portalOperationNameTxt.setText(orderDetail.PortalOperationName);
        } else portalOperationNameTxt.setText("");

        TextView vesselNameTxt = (TextView) contentView.findViewById(R.id.VesselName);
        if (StringUtils.isNotBlank(orderDetail.VesselName)) {
            vesselNameTxt.setText(orderDetail.VesselName);
        } else vesselNameTxt.setText("");

        TextView voyageTxt = (TextView) contentView.findViewById(R.id.Voyage);
        if (StringUtils.isNotBlank(orderDetail.Voyage)) {
            voyageTxt.setText(orderDetail.Voyage);
        } else voyageTxt.setText("");

        TextView advanceManifestDateTxt = (TextView) contentView.findViewById(R.id.AdvanceManifestDate);
        if (StringUtils.isNotBlank(orderDetail.AdvanceManifestDate)) {
            // The advance manifest date is shown as received, while the receipt date and ETD below
            // go through Util.SetDate.
            advanceManifestDateTxt.setText(orderDetail.AdvanceManifestDate);
        } else advanceManifestDateTxt.setText("");

        TextView placeOfReceiptNameTxT = (TextView) contentView.findViewById(R.id.PlaceOfReceiptName);
        if (StringUtils.isNotBlank(orderDetail.PlaceOfReceiptName)) {
            placeOfReceiptNameTxT.setText(orderDetail.PlaceOfReceiptName);
        } else placeOfReceiptNameTxT.setText("");

        // Passed through Util.SetDate, as ETD is further down.
        TextView placeOfReceiptDateTxT = (TextView) contentView.findViewById(R.id.PlaceOfReceiptDate);
        if (StringUtils.isNotBlank(orderDetail.PlaceOfReceiptDate)) {
            placeOfReceiptDateTxT.setText(Util.SetDate(orderDetail.PlaceOfReceiptDate));
        } else placeOfReceiptDateTxT.setText("");

        TextView loadingPortNameTxT = (TextView) contentView.findViewById(R.id.LoadingPortName);
        if (StringUtils.isNotBlank(orderDetail.LoadingPortName)) {
            loadingPortNameTxT.setText(orderDetail.LoadingPortName);
        } else loadingPortNameTxT.setText("");

        TextView ETDTxt = (TextView) contentView.findViewById(R.id.ETD);
        if (StringUtils.isNotBlank(orderDetail.ETD)) {
            ETDTxt.setText(Util.SetDate(orderDetail.ETD));
        } else ETDTxt.setText("");

        TextView placeOfDeliveryNameTxT = (TextView) contentView.findViewById(R.id.PlaceOfDeliveryName);
        if (StringUtils.isNotBlank(orderDetail.PlaceOfDeliveryName)) {
            placeOfDeliveryNameTxT.setText(orderDetail.PlaceOfDeliveryName);
        } else placeOfDeliveryNameTxT.setText("");

        TextView ctn20Txt = (TextView) contentView.findViewById(R.id.Ctn20);

        // An empty count, a count of "0" or an empty type hides the row; otherwise it shows the
        // type label and count, for example "D20 / 3".
        if (StringUtils.isEmpty(orderDetail.Ctn20Count) || "0".equals(orderDetail.Ctn20Count) || StringUtils.isEmpty(orderDetail.Ctn20)) {
            ctn20Txt.setText("");
        } else {
            ctn20Txt.setText("D20" + " / " + orderDetail.Ctn20Count);
        }

        TextView ctn40Txt = (TextView) contentView.findViewById(R.id.Ctn40);
        // Uses the same rule as the 20-foot row, labelled D40. The match is an exact string
        // comparison, so a count such as "00" is not treated as zero and would show as "D40 / 00".
        if (StringUtils.isEmpty(orderDetail.Ctn40Count) || "0".equals(orderDetail.Ctn40Count) || StringUtils.isEmpty(orderDetail.Ctn40)) {
            ctn40Txt.setText("");
        } else {
            ctn40Txt.setText("D40" + " / " + orderDetail.Ctn40Count);
        }

        TextView ctn40HqTxt = (TextView) contentView.findViewById(R.id.Ctn40Hq);
        // The high-cube row uses the same test, labelled H40, for example "H40 / 2".
        if (StringUtils.isEmpty(orderDetail.Ctn40HqCount) || "0".equals(orderDetail.Ctn40HqCount) || StringUtils.isEmpty(orderDetail.Ctn40Hq)) {
            ctn40HqTxt.setText("");
        } else {
            ctn40HqTxt.setText("H40" + " / " + orderDetail.Ctn40HqCount);
        }

        TextView marking = (TextView) contentView.findViewById(R.id.Marking);
        if (StringUtils.isNotBlank(orderDetail.Marking)) {
            marking.setText(orderDetail.Marking);
        } else marking.setText("");


        TextView descreptionTxT = (TextView) contentView.findViewById(R.id.Descreption);

        if (StringUtils.isNotBlank(orderDetail.Descreption)) {
            descreptionTxT.setText(orderDetail.Descreption);
        } else descreptionTxT.setText("");


        TextView pieceTxT = (TextView) contentView.findViewById(R.id.Piece);

        if (StringUtils.isNotBlank(orderDetail.Piece)) {
            pieceTxT.setText(orderDetail.Piece);
        } else pieceTxT.setText("");

        TextView pieceUmTxT = (TextView) contentView.findViewById(R.id.PieceUm);

        if (StringUtils.isNotBlank(orderDetail.PieceUm)) {
            pieceUmTxT.setText(orderDetail.PieceUm);
        } else pieceUmTxT.setText("");

        TextView weightTxT = (TextView) contentView.findViewById(R.id.Weight);

        if (StringUtils.isNotBlank(orderDetail.Weight)) {
            // The weight gets a "kg" suffix, so "1200" shows as "1200kg"; the other cargo figures
            // such as Cbm are shown without a unit.
            weightTxT.setText(orderDetail.Weight + "kg");
        } else weightTxT.setText("");
        TextView cbmTxT = (TextView) contentView.findViewById(R.id.Cbm);

        if (StringUtils.isNotBlank(orderDetail.Cbm)) {
            cbmTxT.setText(orderDetail.Cbm);
        } else cbmTxT.setText("");

        TextView descreptionLocalTxT = (TextView) contentView.findViewById(R.id.DescreptionLocal);

        if (StringUtils.isNotBlank(orderDetail.DescreptionLocal)) {
            descreptionLocalTxT.setText(orderDetail.DescreptionLocal);
        } else descreptionLocalTxT.setText("");
    }
}
