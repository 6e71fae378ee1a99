/*
 * Fetches the bill-of-lading issue types by a parameterless GET to APIConstant.BIISSUETYPE and
 * returns the raw body; the dialog goes to RxAsyncTask.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 提单信息
 */

public class BlIssueTypeList extends RxAsyncTask{

    public BlIssueTypeList(Dialog dialog) {
        super(dialog);
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.BIISSUETYPE);
        return RestClient.get(builder.buildUrl()).body();
    }

}
