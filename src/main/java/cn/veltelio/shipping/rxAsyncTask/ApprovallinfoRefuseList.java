/*
 * Sends an approval decision by a GET to APIConstant.APPROVALLONFOREFUSE with the record id and a
 * state value, returning the raw body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 信息拒绝确认请求
 */

public class ApprovallinfoRefuseList extends RxAsyncTask{

    private String  id ;
    private String  state ;

    /**
     * The dialog comes first here, while most tasks in this package take it last.
     */
    public ApprovallinfoRefuseList(Dialog dialog, String id, String state) {
        super(dialog);
        this.id = id;
        this.state = state;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.APPROVALLONFOREFUSE);
        builder.parameter("id",id);
        builder.parameter("state",state);
        return RestClient.get(builder.buildUrl()).body();
    }
}
