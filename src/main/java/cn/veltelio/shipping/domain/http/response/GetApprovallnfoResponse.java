/*
 * Approval info reply holding a single Approvallnfo in Source, declared here over the raw
 * inherited field.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.Approvallnfo;
import cn.veltelio.shipping.domain.http.HttpResponse;

/**
 * 审批信息
 */
public class GetApprovallnfoResponse extends HttpResponse {

	private static final long serialVersionUID = 2801642373879166095L;

	public Approvallnfo Source;

}
