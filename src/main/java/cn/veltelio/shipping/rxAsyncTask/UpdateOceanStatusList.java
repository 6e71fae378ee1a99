/*
 * Sends a new StatusId for the record Id to the UPDATEOCEANSTATUS endpoint, along with resStr from
 * Util, and returns the raw response body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class UpdateOceanStatusList extends RxAsyncTask {
    Util util = new Util();
    private String Id;
    private String StatusId;
    Activity activity;


    public UpdateOceanStatusList(String Id, String StatusId, Activity activity, Dialog dialog) {
        super(dialog);
        this.Id = Id;
        this.StatusId = StatusId;
        this.activity = activity;

    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.UPDATEOCEANSTATUS);
        try {
            // Id and StatusId are added before encryptParameter is evaluated. If it throws, they
            // are already in the builder, and the URL still goes out without resStr.
            builder.parameter("Id", Id)
                    .parameter("StatusId", StatusId)
                    .parameter("resStr", util.encryptParameter(activity));
        } catch (Exception e) {

        }

        return RestClient.get(builder.buildUrl()).body();
    }


}
