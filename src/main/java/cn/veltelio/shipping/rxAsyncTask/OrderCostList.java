/*
 * Confirms order costs with a status update GET to UrlClass.update_url. It sends bookId, statusId,
 * the current user's name, an optional remark and a safety_certificate_str from
 * Util.encryptParameter. The user name is captured at construction, so the task reflects the user
 * at that moment.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

/**
 * 费用确认
 */
public class OrderCostList extends RxAsyncTask {
    Activity activity;
    Util util  = new Util();
    String bookId;
    String statusId;
    String remark;
    String userName;

    public OrderCostList( String bookId,String statusId,String remark, Activity activity,Dialog progressDialog) {
        super(progressDialog);
        this.bookId = bookId;
        this.statusId=statusId;
        this.activity = activity;
        this.remark = remark;
        // User.currentUser() is read when the task is built, not when it runs, and must not be
        // null at that point. A later user change is not seen.
        this.userName = User.currentUser().UserName;
    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(UrlClass.update_url);
        urlBuilder.parameter("bookId", bookId);
        urlBuilder.parameter("statusId", statusId);
        urlBuilder.parameter("userName", userName);
        // An empty remark is omitted, while OrderRefuseList always sends remark.
        if(!StringUtils.isEmpty(remark)){
            urlBuilder.parameter("remark", remark);
        }
        try{
            // If encryption fails, the error is dropped and the request is sent without the
            // certificate.
            String safety_certificate_str = util.encryptParameter(activity);
            urlBuilder.parameter("safety_certificate_str", safety_certificate_str);

        }catch (Exception e){

        }
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
