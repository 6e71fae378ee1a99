/*
 * Advertisement reply. Its own Source field hides the generic one from HttpResponse, so code
 * holding a HttpResponse reference reads the inherited field instead.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.Advertisement;
import cn.veltelio.shipping.domain.http.HttpResponse;

/**
 * Http响应结果
 * 
 * @param <T>
 */
public class AdvertisementResponse<T> extends HttpResponse<T> {

	private static final long serialVersionUID = -4846960447940357243L;

	/**
	 * 广告
	 */
	public Advertisement Source;

}
