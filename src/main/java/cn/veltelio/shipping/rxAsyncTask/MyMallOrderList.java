/*
 * Fetches the user's mall orders with a GET to APIConstant.MALLORDER. The user is identified only
 * through the resStr value that Util.encryptParameter builds from the activity, and the raw body
 * is returned.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 商品订单列表
 */
public class MyMallOrderList extends RxAsyncTask {
    Util util = new Util();
    private String userid;

    public MyMallOrderList(String userid, Activity activity, Dialog progressDialog) {
        super(progressDialog);
        this.userid = userid;
        this.activity=activity;
    }
    /**
     * This holds the activity that encryptParameter reads when the task runs, so it must still be
     * usable at that point.
     */
    Activity activity;
    @Override
    public String onExecute() {
        String resStr = "";
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.MALLORDER);
        try {
            // If this throws, the exception is swallowed and the request goes out without resStr.
            resStr = util.encryptParameter(activity);
            urlBuilder.parameter("resStr", resStr);
        } catch (Exception e) {
        }
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
