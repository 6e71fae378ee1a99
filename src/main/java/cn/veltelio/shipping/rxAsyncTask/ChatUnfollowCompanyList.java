/*
 * Sends a form-encoded POST with a single Id field to a caller-given URL and returns the response
 * body. The request is authorised with the chat token from AppPrefs. Unlike ChatCommonList, no URL
 * is exempt from the token and the timeout is not changed. Only a constructor that takes a dialog
 * exists.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;
import android.content.Context;

import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

import java.util.HashMap;
import java.util.Map;

public class ChatUnfollowCompanyList extends RxAsyncTask {
    private String Id;
    private Context mContext;
    private String urlStr;

    public ChatUnfollowCompanyList(String Id, String urlStr, Context mContext,Dialog progressDialog) {
        super(progressDialog);
        this.mContext = mContext;
        this.Id=Id;
        this.urlStr = urlStr;
    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(urlStr);
        String url = urlBuilder.buildUrl();
        // A stored chat login is required for every URL here. The token is read again each time
        // the task runs.
        String Token = AppPrefs.get(mContext).getChatLogn().Token;
        Map<String, String> params = new HashMap<>();
        params.put("Id",Id);
        try {
            return RestClient.post(url)
                    .header("Authorization", Token)
                    .contentType( "application/x-www-form-urlencoded")
                    .form(params)
                    .body();
        } catch (Exception e) {
            // Failures, including a missing token, come back as the exception's text instead of
            // being thrown.
            return e.toString();
        }
    }
}
