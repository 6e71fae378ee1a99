/*
 * Airport list reply; the Source declared here hides the inherited field, so T does not type the
 * list.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.AirPort;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 机场
 *
 * @param <T>
 */
public class AirPortResponse<T> extends HttpResponse<T> {

	private static final long serialVersionUID = -3979418053812572941L;

	public List<AirPort> Source;
}
