/*
 * Posts a caller-supplied JSON string to a caller-supplied chat URL and returns the raw response
 * text. It runs as an RxAsyncTask, with or without a progress dialog. The Authorization header
 * carries the chat token stored in AppPrefs, except for the APIConstant.CHATLOGN2 request. Every
 * failure comes back as text rather than as a thrown exception.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;
import android.content.Context;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

import com.alibaba.fastjson.JSONObject;

public class ChatCommonList extends RxAsyncTask {
    private String urlStr;
    private Context mContext;
    private String json;

    public ChatCommonList(String json,String urlStr, Context mContext,Dialog progressDialog) {
        super(progressDialog);
        this.json=json;
        this.urlStr = urlStr;
        this.mContext = mContext;
    }
    /**
     * Constructor without a dialog; it uses the implicit no-argument RxAsyncTask constructor.
     */
    public ChatCommonList(String json,String urlStr, Context mContext) {
        this.json=json;
        this.urlStr = urlStr;
        this.mContext = mContext;
    }


    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(urlStr);
        String Url = urlBuilder.buildUrl();
        // The chat login request is sent without a token
        String Token = "";
        // The check compares the raw urlStr, not the built Url, so the token is skipped only when
        // urlStr is equal to the constant.
        if(!urlStr.equals(APIConstant.CHATLOGN2))
            Token = AppPrefs.get(mContext).getChatLogn().Token;
        try {
            // The read timeout becomes 100 * 1000 = 100000 before the post. It is set through a
            // static RestClient call, not on this request alone.
            RestClient.setReadTimeout(100 * 1000);
            String result = RestClient.post(Url)
                    .header("Authorization", Token)
            .contentType("application/json")
                    .send(JSONObject.parseObject(json))
                    .body();
            return result;
        } catch (Exception e) {
            // Parsing, token and network errors all return the exception's text. Callers always
            // get a String and must tell it apart from a server reply.
            return e.toString();
        }
    }
}
