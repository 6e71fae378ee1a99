/*
 * Serializable sub-order line holding a container type code, a container count and its fee, all as
 * strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 子订单
 */
public class TruckOrderItemListResult implements Serializable
{
	private static final long serialVersionUID = 9051399348410978733L;

	public String container_type_code;      //箱型与箱量
	public String container_count;
	public String fee;                      //运费
}
