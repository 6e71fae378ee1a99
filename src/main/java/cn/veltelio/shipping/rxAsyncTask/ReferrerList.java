/*
 * Fetches the referrer list from the REFERRER endpoint with a GET that carries no query
 * parameters, and returns the raw response body. The Dialog is passed to the RxAsyncTask
 * constructor.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/*
 * 获取引荐人信息列表
 */
public class ReferrerList extends RxAsyncTask {


    public ReferrerList(Dialog dialog) {
        super(dialog);
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.REFERRER);
        return RestClient.get(builder.buildUrl()).body();
    }


}
