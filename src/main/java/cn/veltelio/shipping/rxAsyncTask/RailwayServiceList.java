/*
 * Requests one page of railway services between a load location and a discharge location from the
 * RAILWAYSERVICE endpoint, and returns the raw response body. The constructor stores the route,
 * the country and province codes, the sort settings and the page. onExecute sends the country,
 * province, sort and page parameters on every call. It adds the load and discharge texts only when
 * they are non-empty.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;
import android.text.TextUtils;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class RailwayServiceList extends RxAsyncTask {
    String load;
    String discharge;
    /**
     * The default of 1 is always overwritten by the constructor's page argument.
     */
    int page = 1;
    String LoadCountryCode;
    String LoadProvince;
    String DischargeCountryCode;
    String DischargeProvince;
    String sortName;
    String sortType;

    public RailwayServiceList(String load, String loadCountryCode,
                              String loadProvince, String discharge, String dischargeCountryCode,
                              String dischargeProvince, String sortName,
                              String sortType, int page, Dialog dialog) {
        super(dialog);
        this.load = load;
        this.LoadCountryCode = loadCountryCode;
        this.LoadProvince = loadProvince;
        this.discharge = discharge;
        this.DischargeCountryCode = dischargeCountryCode;
        this.DischargeProvince = dischargeProvince;
        this.sortName = sortName;
        this.sortType = sortType;
        this.page = page;
    }


    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.RAILWAYSERVICE);
        // An empty or null sortType falls back to "asc": "desc" is sent as is, while "" becomes
        // "asc". sortName has no such fallback, and the country and province values are sent even
        // when null.
        builder.parameter("LoadCountryCode", LoadCountryCode)
                .parameter("LoadProvince", LoadProvince)
                .parameter("DischargeCountryCode", DischargeCountryCode)
                .parameter("DischargeProvince", DischargeProvince)
                .parameter("sortName", sortName)
                .parameter("sortType", TextUtils.isEmpty(sortType) ? "asc" : sortType)
                .parameter("page", page);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the parameter out.
        if (!TextUtils.isEmpty(load)) {
            builder.parameter("load", load);
        }
        if (!TextUtils.isEmpty(discharge)) {
            builder.parameter("discharge", discharge);
        }
        return RestClient.get(builder.buildUrl()).body();
    }


}
