/*
 * Logs in with a GET to APIConstant.LOGIN, passing the user name and password as query parameters.
 * The body is returned unparsed, and errors are not caught here.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class LoginTaskList extends RxAsyncTask {
    public LoginTaskList(String userName, String pwd, Dialog progressDialog) {
        super(progressDialog);
        this.userName = userName;
        this.pwd = pwd;
    }

    String userName;
    String pwd;

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.LOGIN);
        // The query keys are userName and passWord. The call chains because parameter() returns
        // the builder.
        urlBuilder.parameter("userName", userName).parameter("passWord", pwd);
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
