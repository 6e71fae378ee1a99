/*
 * Reply listing BlIssueType entries; it extends the raw HttpResponse and declares its own typed
 * Source list.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.BlIssueType;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 提单方式
 */
public class BlIssueTypeResponse extends HttpResponse {

	private static final long serialVersionUID = -1919836752248995606L;

	public List<BlIssueType> Source;

}
