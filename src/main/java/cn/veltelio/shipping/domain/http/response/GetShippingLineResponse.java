/*
 * Shipping line list reply; the type argument types the inherited Source as List<ShippingLine>, so
 * no field is hidden.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.ShippingLine;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 航线
 */
@SuppressLint("ParcelCreator") 
public class GetShippingLineResponse extends HttpResponse<List<ShippingLine>> {

	private static final long serialVersionUID = -618364869898220591L;

}
