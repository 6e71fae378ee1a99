/*
 * Exchange rate reply whose Source is a plain String, so callers parse the rate themselves.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.http.HttpResponse;

/**
 * 汇率
 */
public class ExchageRateResponse extends HttpResponse {

	private static final long serialVersionUID = -8734424135340677523L;

	/**
	 * 汇率
	 */
	public String Source;
	
	
}
