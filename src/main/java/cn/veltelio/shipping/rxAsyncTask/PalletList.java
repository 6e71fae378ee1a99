/*
 * Queries the PALLET endpoint for one page of records and returns the raw GET response body.
 * Results can be filtered by load, discharge, shipping line and ocean carrier. The constructor
 * only stores its arguments, and onExecute builds the query when the task runs. It always sends
 * resStr, page and isMy, and adds each text filter only when that filter is non-empty.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

public class PalletList extends RxAsyncTask {
    private String oceanCarrier;
    private String load;
    private String discharge;
    private String shippingLine;
    private int page;
    private int isMy;
    Activity activity;

    /**
     * The argument order differs from the field order: oceanCarrier comes fourth, after
     * shippingLine, and isMy comes before page.
     */
    public PalletList(String load, String discharge, String shippingLine, String oceanCarrier, int isMy, int page, Activity activity, Dialog dialog) {
        super(dialog);
        this.load = load;
        this.discharge = discharge;
        this.shippingLine = shippingLine;
        this.oceanCarrier = oceanCarrier;
        this.page = page;
        this.isMy = isMy;
        this.activity = activity;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.PALLET);
        try {
            builder.parameter("resStr", new Util().encryptParameter(activity))
                    .parameter("page", page)
                    .parameter("isMy", isMy);
            // Filters that StringUtils.isEmpty rejects are left out of the URL instead of being
            // sent blank. For example, load "" with discharge "X" sends only discharge.
            if (!StringUtils.isEmpty(load)) {
                builder.parameter("load", load);
            }
            if (!StringUtils.isEmpty(discharge)) {
                builder.parameter("discharge", discharge);
            }
            if (!StringUtils.isEmpty(shippingLine)) {
                builder.parameter("shippingLine", shippingLine);
            }
            if (!StringUtils.isEmpty(oceanCarrier)) {
                builder.parameter("oceanCarrier", oceanCarrier);
            }
        } catch (Exception e) {

        }
        return RestClient.get(builder.buildUrl()).body();
    }


}
