/*
 * Fetches the detail record for one OceanTenderId from the PALLETDETAIL endpoint with a GET
 * request and returns the raw response body as the task's result string. The query carries the id
 * plus a resStr value that Util derives from the supplied Activity.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class PalletDetailList extends RxAsyncTask {
    private String OceanTenderId;
    Activity activity;
    Util util = new Util();


    public PalletDetailList(String OceanTenderId, Activity activity, Dialog dialog) {
        super(dialog);
        this.OceanTenderId = OceanTenderId;
        this.activity = activity;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.PALLETDETAIL);
        try {
            // If encryptParameter throws, the exception is dropped and the URL is still built,
            // carrying id but no resStr.
            builder.parameter("resStr",util.encryptParameter(activity));
        }catch (Exception e){}
        builder.parameter("id", OceanTenderId);
        return RestClient.get(builder.buildUrl()).body();
    }


}
