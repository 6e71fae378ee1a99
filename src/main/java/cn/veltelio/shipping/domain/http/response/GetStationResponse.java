/*
 * Station list reply; the type argument makes the inherited Source a List<Station> without
 * declaring a new field.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.Station;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 站点
 */
@SuppressLint("ParcelCreator") 
public class GetStationResponse extends HttpResponse<List<Station>> {

	private static final long serialVersionUID = 7721752655921369418L;

	
}
