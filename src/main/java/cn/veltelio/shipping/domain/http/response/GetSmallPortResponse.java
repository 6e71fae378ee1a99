/*
 * Small port list reply; the inherited Source is typed as List<SmallPort> through the type
 * argument alone, with no new field.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.SmallPort;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 小港口
 */
@SuppressLint("ParcelCreator") 
public class GetSmallPortResponse extends HttpResponse<List<SmallPort>> {

	private static final long serialVersionUID = -2081399644599829093L;


}
