/*
 * Submits bill-of-lading details for a booking by a GET to APIConstant.BIllOFLADING, returning the
 * raw body. bookingId, userid and blIssueType are always sent. The express supplier and express
 * number are added only when they are non-empty.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

/**
 * 提单列表
 */

public class BillOfLadingList extends RxAsyncTask{
    private String bookingId;
    private String blIssueType;
    private String expressSupplier;
    private String expressNumber;
    private String userid;


    /**
     * userid is the second argument, ahead of blIssueType, unlike the field order.
     */
    public BillOfLadingList(String bookingId, String userid, String blIssueType, String expressSupplier, String expressNumber, Dialog dialog) {
        super(dialog);
        this.bookingId = bookingId;
        this.userid = userid;
        this.blIssueType = blIssueType;
        this.expressSupplier = expressSupplier;
        this.expressNumber = expressNumber;
    }

    @Override
    public String onExecute() {

        UrlBuilder builder = new UrlBuilder(APIConstant.BIllOFLADING);
        // The three required parameters are added with no empty check.
        builder.parameter("bookingId",bookingId).parameter("userid" ,userid).parameter("blIssueType",blIssueType);
        // Example: supplier "X" with an empty express number sends expressSupplier=X and no
        // expressNumber.
        if (!StringUtils.isEmpty(expressSupplier)){
            builder.parameter("expressSupplier",expressSupplier);
        }
        if (!StringUtils.isEmpty(expressNumber)){
            builder.parameter("expressNumber",expressNumber);
        }
        return RestClient.get(builder.buildUrl()).body();
    }
}
