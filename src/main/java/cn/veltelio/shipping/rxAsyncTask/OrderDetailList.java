/*
 * Fetches an order's detail with a GET to APIConstant.ORDERDETAIL. Unlike the other order tasks,
 * it takes a ready safety_certificate_str from the caller instead of deriving one from an
 * activity. There is no encryption step or exception handling here.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class OrderDetailList extends RxAsyncTask {
    /**
     * The caller supplies this already built. It is sent without change.
     */
    String safety_certificate_str;
    String bookId;
     String productType;

    public OrderDetailList( String bookId,String productType,String safety_certificate_str,Dialog progressDialog) {
        super(progressDialog);
        this.bookId = bookId;
        this.productType=productType;
        this.safety_certificate_str = safety_certificate_str;
    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.ORDERDETAIL);
        // All three parameters are added unconditionally, chained through the builder.
        urlBuilder.parameter("bookId", bookId).parameter("productType", productType)
                .parameter("safety_certificate_str",safety_certificate_str);
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
