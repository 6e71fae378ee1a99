/*
 * Fetches a status list from the ZZZSTATUS endpoint and returns the raw response body. The only
 * query parameter is resStr, which Util derives from the Activity.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/*
 * 集装箱状态 下拉
 */
public class ZzzStatusList extends RxAsyncTask {
    Util util = new Util();
    Activity activity ;
    public ZzzStatusList(Activity activity,Dialog dialog) {
        super(dialog);
        this.activity = activity;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.ZZZSTATUS);

        try {
            // If encryptParameter throws, the exception is dropped and the request goes out with
            // no parameters at all.
            builder.parameter("resStr", util.encryptParameter(activity));

        } catch (Exception e) {

        }
        return RestClient.get(builder.buildUrl()).body();
    }


}
