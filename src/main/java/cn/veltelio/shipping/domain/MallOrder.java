/*
 * Plain, non-serializable record of one order row; quantity and status are strings, not numbers.
 */
package cn.veltelio.shipping.domain;

/**
 * SKU订单的实体类
 */
public class MallOrder
{
	public String OrderSeq;
	public String CoverImgStr;
	public String CommodityName;
	public String qty;
	public String CreateDate;
	public String StatusId;
}
