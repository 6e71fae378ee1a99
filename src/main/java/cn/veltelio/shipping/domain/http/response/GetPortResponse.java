/*
 * Port list reply; the inherited Source is typed as List<PortInfo> through the type argument
 * alone, so no field is hidden.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.PortInfo;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 港口
 */
@SuppressLint("ParcelCreator") 
public class GetPortResponse extends HttpResponse<List<PortInfo>> {

	private static final long serialVersionUID = -2081399644599829093L;


}
