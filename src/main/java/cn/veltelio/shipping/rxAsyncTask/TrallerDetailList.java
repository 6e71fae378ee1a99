/*
 * Fetches one truck order's details from the ARALLERDETAILL endpoint by truck_order_id and returns
 * the raw response body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class TrallerDetailList extends RxAsyncTask {
    /**
     * The "" default is always replaced by the constructor argument, which is sent without any
     * check.
     */
    public String truck_order_id = "";

    public TrallerDetailList(String truck_order_id, Dialog dialog) {
        super(dialog);
        this.truck_order_id = truck_order_id;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.ARALLERDETAILL);
        builder.parameter("truck_order_id",truck_order_id);
        return RestClient.get(builder.buildUrl()).body();
    }



}
