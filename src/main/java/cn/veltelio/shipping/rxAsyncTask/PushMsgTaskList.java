/*
 * Fetches one push message by Id from the GETPUSHMSG endpoint and returns the raw response body.
 * The Dialog is passed to the RxAsyncTask constructor.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class PushMsgTaskList extends RxAsyncTask {
    String Id;
    private static final String TAG = "OPPOPushRecevier";

    public PushMsgTaskList(String Id, Dialog dialog) {
        super(dialog);
     this.Id = Id;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.GETPUSHMSG);
        // Id is sent as given, with no empty check.
        builder.parameter("Id", Id);
        return RestClient.get(builder.buildUrl()).body();
    }

}
