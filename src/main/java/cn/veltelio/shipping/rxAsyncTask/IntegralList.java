/*
 * Fetches points records of the given type with a GET to APIConstant.INTEGRAL. The user is
 * identified by the resStr value that Util.encryptParameter derives from the activity, and the raw
 * body is returned.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class IntegralList extends RxAsyncTask {
    Util util = new Util();
    private String type;

    public IntegralList(String type, Activity activity, Dialog progressDialog) {
        super(progressDialog);
        this.type = type;
        this.activity=activity;
    }
    Activity activity;
    @Override
    public String onExecute() {
        String resStr = "";
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.INTEGRAL);
        try {
            // If encryption throws, resStr is left out and the error is discarded.
            resStr = util.encryptParameter(activity);
            urlBuilder.parameter("resStr", resStr);
        } catch (Exception e) {
        }
      // This is outside the try, so type is sent even when resStr is missing.
      urlBuilder.parameter("type",type);
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
