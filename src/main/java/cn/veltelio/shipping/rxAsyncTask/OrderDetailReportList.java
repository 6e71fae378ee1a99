/*
 * Fetches an order's report data with a GET to APIConstant.ORDERDETAILREPORT, keyed only by
 * bookId. No certificate is attached, and the body is returned unparsed.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class OrderDetailReportList extends RxAsyncTask {
    String bookId;

    public OrderDetailReportList( String bookId,Dialog progressDialog) {
        super(progressDialog);
        this.bookId = bookId;
    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.ORDERDETAILREPORT);
        // bookId is added as given, with no empty check.
        urlBuilder.parameter("bookId", bookId);
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
