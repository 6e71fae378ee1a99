/*
 * Express company list reply; it extends the raw HttpResponse and declares its own
 * List<ExpressCompany> Source over the inherited Object-typed one.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ExpressCompany;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 快递公司
 */
public class ExpressCompanyResponse extends HttpResponse {

	private static final long serialVersionUID = -4638849555211044236L;

	public List<ExpressCompany> Source;

}
