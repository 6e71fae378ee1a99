/*
 * Fetches the customer service list for one type. onExecute appends the type as a query parameter
 * to the service URL, sends a GET request and returns the raw response body as a string. The
 * dialog is passed unchanged to the RxAsyncTask constructor.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 按类型请求客服服务列表
 */
public class CustomerServiceList extends RxAsyncTask {
	private int type = 0;

	public CustomerServiceList(int type, Dialog dialog) {
		super(dialog);
		this.type = type;
	}

	@Override
	public String onExecute() {
		UrlBuilder urlBuilder = new UrlBuilder(APIConstant.CUSTOMERSERVICEE);
		urlBuilder.parameter("type", type);
		String url = urlBuilder.buildUrl();
		return RestClient.get(url).body();
	}
}
