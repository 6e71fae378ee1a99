/*
 * Phone area code list reply; it extends the raw HttpResponse and declares its own typed
 * List<PhoneCode> Source.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.PhoneCode;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 手机区号
 */
public class GetPhoneCodeResponse extends HttpResponse {

	private static final long serialVersionUID = 9143389569200960476L;

	public List<PhoneCode> Source;

}
