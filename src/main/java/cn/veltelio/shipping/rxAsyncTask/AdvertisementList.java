/*
 * Fetches advertisements with one GET to APIConstant.ADVERTISEMENT carrying fromWhere and
 * adTitleVal, returning the raw response body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 广告API
 */

public class AdvertisementList extends RxAsyncTask{
    String  fromWhere;
    String  adTitleVal;

    public AdvertisementList(String fromWhere, String adTitleVal, Dialog dialog) {
        this.fromWhere = fromWhere;
        this.adTitleVal = adTitleVal;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.ADVERTISEMENT);
        // Both parameters are added with no empty check, unlike the optional ones in AirList.
        builder.parameter("fromWhere",fromWhere).parameter("adTitleVal",adTitleVal);
        return RestClient.get(builder.buildUrl()).body();
    }
}
