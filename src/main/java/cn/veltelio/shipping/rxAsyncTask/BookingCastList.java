/*
 * Sends a booking cancellation by a GET to APIConstant.BOOKINGCAST with the bookId and a
 * safety_certificate_str built by Util.encryptParameter from the activity, returning the raw body.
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
 * 订舱退舱接口
 */

public class BookingCastList extends RxAsyncTask{
    String bookId ;
    Activity activity;
    /**
     * Each task makes its own Util, because encryptParameter is called on an instance.
     */
    Util util = new Util();

    public BookingCastList(String bookId, Activity activity, Dialog dialog) {
        super(dialog);
        this.bookId = bookId;
        this.activity = activity;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.BOOKINGCAST);
        builder.parameter("bookId",bookId);
        //参数加密
        try {
            builder.parameter("safety_certificate_str",util.encryptParameter(activity));
        } catch (Exception e) {
        }
        return RestClient.get(builder.buildUrl()).body();
    }

}
