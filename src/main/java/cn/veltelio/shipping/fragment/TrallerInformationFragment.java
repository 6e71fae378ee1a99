/*
 * Shows the details of one truck order, reading the order from the static holder
 * TruckOrderListResultStatic rather than from fragment arguments. onCreateView inflates the
 * layout, looks up every TextView, replaces tolr with the shared order and only then calls
 * InitData. InitData copies each order field into its view through Util helpers. The holder must
 * therefore be filled before this fragment creates its view, and InitData depends on all view
 * fields having been found first.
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

/**
 * 车子信息
 */

public class TrallerInformationFragment extends BaseFragment{
    /**
     * Placeholder instance; onCreateView replaces it with the shared order before any field is
     * read.
     */
    TruckOrderListResult tolr = new TruckOrderListResult();
    /**
     * View references filled in onCreateView; InitData writes each of them once per view creation.
     */
    TextView ShowDocCodeTxt,SeqStrTxt,StatusStrTxt,pick_up_dateTxt,loading_port_nameTxt,pierTxt,region_city_townTxt;
    TextView discharge_port_nameTxt,ocean_carrier_name_langTxt,vessel_name_voyage_noTxt,master_bl_noTxt;
    TextView cont_noTxt,seal_noTxt,portal_service_nameTxt,portal_operation_nameTxt,supplier_company_name_txt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and not attached, because the fragment framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_traller_information,null,false);

        //单号
        ShowDocCodeTxt = (TextView) view.findViewById(R.id.ShowDocCodeTxt);
        SeqStrTxt = (TextView) view.findViewById(R.id.SeqStrTxt);
        //状态
        StatusStrTxt = (TextView) view.findViewById(R.id.StatusStrTxt);
        //提柜日期
        pick_up_dateTxt = (TextView) view.findViewById(R.id.pick_up_dateTxt);
        //装货港
        loading_port_nameTxt = (TextView) view.findViewById(R.id.loading_port_nameTxt);
        //码头
        pierTxt = (TextView) view.findViewById(R.id.pierTxt);
        //车辆发送场地
        region_city_townTxt = (TextView) view.findViewById(R.id.region_city_townTxt);
        //卸货港
        discharge_port_nameTxt = (TextView) view.findViewById(R.id.discharge_port_nameTxt);
        //承运商
        ocean_carrier_name_langTxt = (TextView) view.findViewById(R.id.ocean_carrier_name_langTxt);
        //船名
        vessel_name_voyage_noTxt = (TextView) view.findViewById(R.id.vessel_name_voyage_noTxt);
        //提单号
        master_bl_noTxt = (TextView) view.findViewById(R.id.master_bl_noTxt);
        //柜号
        cont_noTxt = (TextView) view.findViewById(R.id.cont_noTxt);
        //封条号
        seal_noTxt = (TextView) view.findViewById(R.id.seal_noTxt);
        //车服务名括弧
        supplier_company_name_txt = (TextView) view.findViewById(R.id.supplier_company_name_txt);
        //车服务名
        portal_service_nameTxt = (TextView) view.findViewById(R.id.portal_service_nameTxt);
        //车起运点
        portal_operation_nameTxt = (TextView) view.findViewById(R.id.portal_operation_nameTxt);

        //列表单据信息
        tolr = TruckOrderListResultStatic.getTruckOrderListResult();

        // Must run after the lookups above and after tolr is taken from the static holder, because
        // it dereferences both.
        InitData();
        return view;
    }

    /**
     * Writes each order field to its view, passing every text through Util.strIsNotNull first, so
     * this class does no per-field checks of its own.
     */
    private void InitData(){

        ShowDocCodeTxt.setText(Util.strIsNotNull(tolr.ShowDocCode));
        SeqStrTxt.setText(Util.strIsNotNull(tolr.SeqStr));
        StatusStrTxt.setText(Util.strIsNotNull(tolr.StatusStr));
        // The pick-up date goes through the check first and is then reformatted by
        // Util.SetDatepattern.
        pick_up_dateTxt.setText(Util.SetDatepattern(Util.strIsNotNull(tolr.pick_up_date)));
        supplier_company_name_txt.setText(Util.strIsNotNull(tolr.supplier_company_name));
        loading_port_nameTxt.setText(Util.strIsNotNull(tolr.loading_port_name));
        pierTxt.setText(Util.strIsNotNull(tolr.pier));
        // Region, city and town are joined with no separator before the check, so the parts "A",
        // "B" and "C" show as "ABC".
        region_city_townTxt.setText(Util.strIsNotNull(tolr.region+tolr.city+tolr.town));
        discharge_port_nameTxt.setText(Util.strIsNotNull(tolr.discharge_port_name));
        // The carrier view shows the order's sort_name field.
        ocean_carrier_name_langTxt.setText(Util.strIsNotNull(tolr.sort_name));
        //船名
        String vessel_name_voyage_noTxts = "";
        // Builds "vessel/voyage" with the slash tied to the voyage part: vessel "V1" with voyage
        // "002" gives "V1/002", voyage alone gives "/002", and vessel alone gives "V1" with no
        // slash.
        if (Util.strIsNotNull(tolr.vessel_name)!=""){
            vessel_name_voyage_noTxts+=Util.strIsNotNull(tolr.vessel_name);
        }
        if (Util.strIsNotNull(tolr.voyage_no)!=""){
            vessel_name_voyage_noTxts+="/";
            vessel_name_voyage_noTxts+=Util.strIsNotNull(tolr.voyage_no);
        }
        // Set even when both parts were skipped, so the view then shows the empty string rather
        // than any text from the layout.
        vessel_name_voyage_noTxt.setText(vessel_name_voyage_noTxts);

        master_bl_noTxt.setText(Util.strIsNotNull(tolr.master_bl_no));
        cont_noTxt.setText(Util.strIsNotNull(tolr.cont_no));
        seal_noTxt.setText(Util.strIsNotNull(tolr.seal_no));
        portal_service_nameTxt.setText(Util.strIsNotNull(tolr.portal_service_name));
        portal_operation_nameTxt.setText(Util.strIsNotNull(tolr.portal_operation_name));
    }
}
