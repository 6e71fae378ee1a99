/*
 * Extends the HTTP response wrapper as a raw type and carries its mall orders in its own Source
 * list field.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.MallOrder;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 商城订单列表实体类
 */
@SuppressLint("ParcelCreator")
public class MallOrderResponse extends HttpResponse {

	private static final long serialVersionUID = -4846960447940357243L;
	
	 public List<MallOrder> Source;
}
