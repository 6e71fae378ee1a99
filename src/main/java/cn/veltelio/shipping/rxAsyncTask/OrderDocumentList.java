/*
 * Lists the documents attached to an order with a GET to APIConstant.ORDERDUCOMNET. It sends
 * bookId and a safety_certificate_str built by Util.encryptParameter from the activity, and
 * returns the raw body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 订单相关文件
 */
public class OrderDocumentList extends RxAsyncTask {
    /**
     * This holds the activity read by encryptParameter when the task runs, not at construction.
     */
    Activity activity;
    Util util  = new Util();
    String bookId;

    public OrderDocumentList( String bookId, Activity activity,Dialog progressDialog) {
            super(progressDialog);

        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.ORDERDUCOMNET);
        urlBuilder.parameter("bookId", bookId);
        try{
            // An exception is swallowed, so the request is sent with bookId only.
            String safety_certificate_str = util.encryptParameter(activity);
            urlBuilder.parameter("safety_certificate_str", safety_certificate_str);
        }catch (Exception e){
        }
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
