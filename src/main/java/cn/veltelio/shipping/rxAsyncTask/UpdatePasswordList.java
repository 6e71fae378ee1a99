/*
 * Sends a new password to the UPDATEPASSWORD endpoint as the pwd query parameter, together with
 * resStr from Util, and returns the raw response body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class UpdatePasswordList extends RxAsyncTask {
    Util util = new Util();
    public String pwd;
    Activity activity;

    public UpdatePasswordList(String pwd, Activity activity, Dialog dialog) {
        super(dialog);
        this.pwd = pwd;
        this.activity = activity;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.UPDATEPASSWORD);
        try {
            // pwd is added before encryptParameter runs. A failure there still leaves pwd in the
            // URL, which is then sent without resStr.
            builder.parameter("pwd", pwd)
                    .parameter("resStr", util.encryptParameter(activity));
        } catch (Exception e) {

        }
        return RestClient.get(builder.buildUrl()).body();
    }


}
