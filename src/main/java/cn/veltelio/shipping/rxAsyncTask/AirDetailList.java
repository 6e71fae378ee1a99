/*
 * Requests the details of one air freight entry by a GET to APIConstant.AIRDETAIL with its
 * airFreightId and returns the raw body; the dialog is passed to RxAsyncTask.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 获取航空详细信息的API
 */

public class AirDetailList extends RxAsyncTask {

    private String airFreightId;

    public AirDetailList(String airFreightId, Dialog dialog) {
        super(dialog);
        this.airFreightId = airFreightId;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.AIRDETAIL);
        // The single parameter is added with no empty check.
        builder.parameter("airFreightId", airFreightId);
        return RestClient.get(builder.buildUrl()).body();
    }

}
