/*
 * Country list reply; the inherited Source is typed as List<Country> through the type argument
 * alone.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.Country;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 国家
 */
@SuppressLint("ParcelCreator") 
public class GetCountryResponse extends HttpResponse<List<Country>> {

	private static final long serialVersionUID = -7542301768616916702L;
	
}
