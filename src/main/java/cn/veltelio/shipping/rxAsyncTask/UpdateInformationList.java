/*
 * Sends the user's edited profile fields to the UPDATEINFORMATION endpoint as GET query parameters
 * and returns the raw response body. resStr, built by Util from the Activity, is added first. The
 * name, QQ, Skype, Wechat, address and work phone values follow, and they are always sent, even
 * when null or empty.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class UpdateInformationList extends RxAsyncTask {
    Util util = new Util();
    private String userid;
    private String Name;
    private String QQ;
    private String Skype;
    private String Wechat;
    private String WorkpPhone;
    private String Address1;
    Activity activity;

    public UpdateInformationList(String userid, String Name, String QQ, String Skype, String Wechat, String WorkpPhone, String Address1, Activity activity, Dialog dialog) {
        super(dialog);
        this.userid = userid;
        this.Name = Name;
        this.QQ = QQ;
        this.Skype = Skype;
        this.Wechat = Wechat;
        this.WorkpPhone = WorkpPhone;
        this.Address1 = Address1;
        this.activity = activity;

    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.UPDATEINFORMATION);
        try {
            // If encryptParameter throws, the exception is dropped, and the profile fields are
            // still added and sent without resStr.
            builder.parameter("resStr", util.encryptParameter(activity));
        } catch (Exception e) {

        }
        // The workpPhone key keeps that spelling, and Address1 goes out under the key address.
        builder.parameter("name", Name)
                .parameter("qq", QQ)
                .parameter("skype", Skype)
                .parameter("wechat", Wechat)
                .parameter("address", Address1)
                .parameter("workpPhone", WorkpPhone);
        return RestClient.get(builder.buildUrl()).body();
    }


}
