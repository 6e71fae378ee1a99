/*
 * Surcharge list reply; the inherited Source is typed as List<Surcharge> through the type
 * argument.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.Surcharge;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 附加费
 */
public class GetSurchargeResponse extends HttpResponse<List<Surcharge>> {

	private static final long serialVersionUID = -2982298191250566087L;

	
}
