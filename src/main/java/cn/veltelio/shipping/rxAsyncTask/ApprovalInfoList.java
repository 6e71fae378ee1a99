/*
 * Fetches all approval information by a parameterless GET to APIConstant.APPROVALLONFO and returns
 * the raw body; the dialog is handed to RxAsyncTask.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 获得全部信息信息请求
 */

public class ApprovalInfoList extends RxAsyncTask{

    public ApprovalInfoList(Dialog dialog) {
        super(dialog);
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.APPROVALLONFO);
        return RestClient.get(builder.buildUrl()).body();
    }

}
