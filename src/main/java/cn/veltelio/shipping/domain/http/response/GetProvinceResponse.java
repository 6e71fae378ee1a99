/*
 * Province reply whose inherited Source is a List<String> of names, with no wrapper entity.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 省份
 */
@SuppressLint("ParcelCreator") 
public class GetProvinceResponse extends HttpResponse<List<String>> {

	private static final long serialVersionUID = 2605069718822887800L;
	
}
