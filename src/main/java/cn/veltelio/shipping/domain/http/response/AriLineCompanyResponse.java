/*
 * Airline company list reply; its List<AirLineCompany> Source hides the inherited generic Source
 * and leaves T unused by the payload.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.AirLineCompany;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 航空公司
 *
 * @param <T>
 */
public class AriLineCompanyResponse<T> extends HttpResponse<T> {

	private static final long serialVersionUID = -1038909825587023840L;

	public List<AirLineCompany> Source;
}
