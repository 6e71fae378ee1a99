/*
 * Serializable data holder for one service, holding its type name and logo image URL in public
 * fields.
 */
package cn.veltelio.shipping.domain.http;

import java.io.Serializable;

public class Service implements Serializable {
	private static final long serialVersionUID = -3813013295229908470L;

	/**
	 * 服务类型
	 */
	public  String ServiceTypeName;

	/**
	 * 服务类型logo
	 */
	public  String ImageUrl;
}
