/*
 * Searches truck orders for the signed-in user's company on the ARALLERSEARCH endpoint, 10 at a
 * time, and returns the raw response body. AppPrefs is looked up from the Context when the task is
 * built. The company id, however, is read from it only when onExecute runs, so it reflects the
 * user stored at that moment.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;
import android.content.Context;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

public class TrallerList extends RxAsyncTask{
    public String docCode;
    public String bookingOrderNo;
    public String masterBillNo;
    public int page;
    AppPrefs appPrefs;
    public TrallerList(String docCode, String bookingOrderNo, String masterBillNo, int page, Context context, Dialog dialog) {
        super(dialog);
        this.docCode = docCode;
        this.bookingOrderNo = bookingOrderNo;
        this.masterBillNo = masterBillNo;
        this.page = page;
        appPrefs = AppPrefs.get(context);
    }
    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.ARALLERSEARCH);
        // A stored user is required, because appPrefs.getUser() is dereferenced directly for
        // CompanyId. type and pagesize are fixed at "order" and "10".
        builder.parameter("companyId", appPrefs.getUser().CompanyId)
                .parameter("page", page)
                .parameter("type", "order")
                .parameter("pagesize", "10");
        // Each search field is added only when it is non-empty, so any combination of docCode,
        // bookingOrderNo and masterBillNo can narrow the search.
        if (!StringUtils.isEmpty(docCode)) {
            builder.parameter("docCode", docCode);
        }
        if (!StringUtils.isEmpty(bookingOrderNo)) {
            builder.parameter("bookingOrderNo", bookingOrderNo);
        }
        if (!StringUtils.isEmpty(masterBillNo)) {
            builder.parameter("masterBillNo", masterBillNo);
        }
        return RestClient.get(builder.buildUrl()).body();
    }
}
