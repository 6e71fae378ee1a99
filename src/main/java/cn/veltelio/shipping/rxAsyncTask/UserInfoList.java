/*
 * Fetches user information from the USERINFO endpoint and returns the raw response body. The only
 * query parameter is the resStr value that Util derives from the Activity.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class UserInfoList extends RxAsyncTask {
    Util util = new Util();

    private String userid;
    Activity activity;

    /**
     * Builds the task without a Dialog, using RxAsyncTask's no-argument constructor. The other
     * constructor hands its Dialog to super.
     */
    public UserInfoList(String userid, Activity activity) {
        this.userid = userid;
        this.activity = activity;

    }

    public UserInfoList(String userid, Activity activity, Dialog dialog) {
        super(dialog);
        this.userid = userid;
        this.activity = activity;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.USERINFO);
        try {
            builder.parameter("resStr", util.encryptParameter(activity));
        } catch (Exception e) {

        }
        return RestClient.get(builder.buildUrl()).body();
    }


}
