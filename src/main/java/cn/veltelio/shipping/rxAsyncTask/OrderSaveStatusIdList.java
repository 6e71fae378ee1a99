/*
 * Requests an order status change with a GET to UrlClass.update_url. It carries only bookId and
 * statusId plus a safety_certificate_str derived from the activity by Util.encryptParameter. It is
 * the smallest of the update_url tasks.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 申请更新
 */
public class OrderSaveStatusIdList extends RxAsyncTask {
    Activity activity;
    Util util  = new Util();
    String bookId;
    String statusId;

    public OrderSaveStatusIdList( String bookId,String statusId, Activity activity,Dialog progressDialog) {
            super(progressDialog);
        this.bookId = bookId;
        this.statusId=statusId;
        this.activity = activity;
    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(UrlClass.update_url);
        urlBuilder.parameter("bookId", bookId);
        // The server decides which change to make from statusId alone. No date, remark or user
        // name is sent.
        urlBuilder.parameter("statusId", statusId);
        try{
            // If encryption throws, the certificate is silently left out.
            String safety_certificate_str = util.encryptParameter(activity);
            urlBuilder.parameter("safety_certificate_str", safety_certificate_str);
        }catch (Exception e){
        }
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
