/*
 * Looks up phone area codes with a GET to APIConstant.GETPHONSECODE and returns the body as text.
 * A country name, when given, narrows the query. No exception handling is done here.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

/**
 * 订舱注册时的获取国家的区号
 *
 */
public class GetPhoneCodeList extends RxAsyncTask {
    private String countryName;
    public GetPhoneCodeList(String countryName, Dialog progressDialog) {
        super(progressDialog);
        this.countryName = countryName;
    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.GETPHONSECODE);
        // An empty countryName adds no parameter, so the request goes out unfiltered.
        if(!StringUtils.isEmpty(countryName)){
            urlBuilder.parameter("countryName",countryName);
        }
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }
}
