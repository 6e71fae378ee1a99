/*
 * Service list reply; the inherited Source is typed as List<Service> through the type argument.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.Service;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 服务
 */
public class GetServiceResponse extends HttpResponse<List<Service>> {

	private static final long serialVersionUID = -2982298191250566087L;

	
}
