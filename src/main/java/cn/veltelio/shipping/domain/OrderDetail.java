/*
 * Serializable, flat record of one order's detail, every value a public string. It covers the
 * order number, ports and places, cut-off and sailing dates, the parties, cargo description,
 * weight and volume, counts per container size and the bill number. The Ctn20, Ctn40 and Ctn40Hq
 * fields only mark whether that size is present, while the matching Count fields hold the
 * quantities.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 订单详情进入
 */
public class OrderDetail implements Serializable
{
	private static final long serialVersionUID = 6957826372713690962L;

	public String SeqStr;                     //订单号
	public String LoadingPortName;            //起运港名称
	public String AdvanceManifestDate;        //截单日期
	public String NotifyPartyInfo;            //通知人信息
	public String BookingRemark;              //workflow 信息
	public String Marking;                    //标记
	public String PortalOperationName;        //操作人 additional(附加费)
	public String PlaceOfReceiptDate;         //截重时间
	public String ConnsigneeInfo;             //收货人
	/**
	 * Weight, like Cbm and Piece, is text, so sums or comparisons need parsing first and must
	 * handle null or non-numeric values.
	 */
	public String Weight;                     //重量（KGS）
	public String ShipperInfo;                //发货人信息
	public String Voyage;                     //航次
	public String ETA;                        //到港日
	public String PieceUm;                    //包装单位
	public String ETD;                        //开船日
	/**
	 * Pairs with Ctn20Count below, which holds the actual number of containers of this size.
	 */
	public String Ctn20;                      //返前柜型20尺：这里只有是否有20尺，还需要调SKU或Freight接口
	public String Ctn40;                      //返前柜型40尺：这里只有是否有20尺，还需要调SKU或Freight接口
	public String Ctn40Hq;                    //返前柜型40HQ：这里只有是否有20尺，还需要调SKU或Freight接口
	public String VesselName;                 //船名
	/**
	 * The Descreption spelling is part of the public field name, and every reader of this class
	 * uses that name.
	 */
	public String Descreption;
	public String DescreptionLocal;
	public String Piece;                      //件数
	public String PoralServiceUserName;       //服务人
	public String Cbm;                        //体积
	public String PlaceOfReceiptName;         //截重地点
	public String PlaceOfDeliveryName;        //目的地
	public String Ctn40HqCount;               //40HQ箱量
	public String Ctn40Count;                 //40尺箱量
	/**
	 * Holds a quantity as a string; "0" and null are different values, and a reader must handle
	 * both.
	 */
	public String Ctn20Count;                 //20尺箱量
	public String MasterBillNo;               //提单号
}
