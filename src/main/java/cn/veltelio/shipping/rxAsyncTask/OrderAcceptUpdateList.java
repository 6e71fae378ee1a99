/*
 * Sends an order status change with a GET to UrlClass.update_url, carrying bookId, statusId and
 * setDate plus a safety_certificate_str made by Util.encryptParameter from the activity.
 * OrderCostList, OrderRefuseList and OrderSaveStatusIdList use the same endpoint and differ only
 * in the extra fields they attach.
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
 * 接受网络请求
 */
public class OrderAcceptUpdateList extends RxAsyncTask {
    Activity activity;
    Util util  = new Util();
    String bookId;
    String statusId;
    String setDate;

    public OrderAcceptUpdateList( String bookId,String statusId,String setDate, Activity activity,Dialog progressDialog) {
        super(progressDialog);
        this.bookId = bookId;
        this.statusId=statusId;
        this.setDate = setDate;
        this.activity = activity;

    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(UrlClass.update_url);
        urlBuilder.parameter("bookId", bookId);
        urlBuilder.parameter("statusId", statusId);
        // The date is sent exactly as given, with no check or formatting here.
        urlBuilder.parameter("setDate", setDate);
        try{
            // An exception here is swallowed, so the update is still sent, but without the
            // certificate.
            String safety_certificate_str = util.encryptParameter(activity);
            urlBuilder.parameter("safety_certificate_str", safety_certificate_str);
        }catch (Exception e){
        }
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
