/*
 * Fetches exchange rates with a GET to APIConstant.EXCHAGEREATE that has no parameters and returns
 * the body as text. The only setting is the progress dialog passed to RxAsyncTask. Nothing is
 * caught here, so a failing request throws out of onExecute.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class ExchangeRateList extends RxAsyncTask {

    public ExchangeRateList(Dialog progressDialog) {
        super(progressDialog);
    }
    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.EXCHAGEREATE);
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }
}
