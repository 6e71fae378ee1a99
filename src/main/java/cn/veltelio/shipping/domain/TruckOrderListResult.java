/*
 * Serializable main trucking order record. It holds its item lines and surcharge lines as lists,
 * plus route, bill, vessel and voyage details. It also carries pickup and delivery places, dates,
 * totals, notices, container and seal numbers, address parts and status. The totals amount and
 * surchargeAmount are stored strings, not sums computed here from the lists.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 主订单信息
 */
public class TruckOrderListResult implements Serializable
{
	private static final long serialVersionUID = -6820061970268365591L;

	/**
	 * Either list may be null until assigned, so iterate only after a null check.
	 */
	public List<TruckOrderSurchargeListResult> TruckOrderSurchargeList;  //附加费明细
	public List<TruckOrderItemListResult> TruckOrderItemList;
	public String sort_name;                 //航线简称
	public String master_bl_no;              //主单号（提单号）
	public String discharge_port_name;       //目的港简称
	public String portal_operation_name;     //姓名
	public String SeqStr;                    //订单号
	public String ShowDocCode;
	public String portal_service_name;       //客服
	public String supplier_company_name;     //公司名称（服务者名称）
	public String vessel_name;               //船名
	public String voyage_no;                 //航次号
	public String pier;
	public String loading_port_name;         //起运港名
	public String delivery_to_location;      //目的地
	public String pick_up_from_name;         //起运地
	public String pick_up_date;              //出发日期
	/**
	 * Held as text; nothing here keeps it equal to the sum of the item fees or surcharge values.
	 */
	public String amount;                    //总运费
	public String surchargeAmount;           //总附加费
	public String danger_goods_alert_message;//危险品提示信息
	public String truck_message;             //拖车备注
	public String internal_remarks;          //workflow信息

	public String cont_no;
	public String seal_no;
	public String region;
	public String town;
	public String city;
	public String StatusStr;                //订单状态
	/**
	 * Id of this order; TruckOrderListResultStatic can hold one instance of this class in a static
	 * field.
	 */
	public String truck_order_id;
}
