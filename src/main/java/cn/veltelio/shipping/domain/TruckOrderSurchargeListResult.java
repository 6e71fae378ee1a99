package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 托车主订单附加字段
 */
public class TruckOrderSurchargeListResult implements Serializable
{
	private static final long serialVersionUID = -2753307975422971469L;

	public String surcharge_item_name;   //费用
	public String currency_code;
	public String surcharge_value;
}
