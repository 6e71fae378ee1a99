/*
 * Carries two public string fields for an express company, a code and a lang value, as a
 * serializable record.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 实时跟踪时查看快递公司的物流信息
 */
public class ExpressCompany implements Serializable
{
	private static final long serialVersionUID = 857709590004924360L;
	public String express_company_code;
	public String express_company_lang;
}
