/*
 * Fetches the container box types by a parameterless GET to APIConstant.BOXTYPE and returns the
 * raw body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 箱型类型
 */

public class BoxTypeList extends RxAsyncTask{
    /**
     * With no constructor declared, no dialog is passed to RxAsyncTask.
     */
    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.BOXTYPE);
        return RestClient.get(builder.buildUrl()).body();
    }

}
