/*
 * Fetches a page of industry headlines with a GET to APIConstant.GETINDUSTRYHEADLINES and returns
 * the body as text. Paging, type and name are each added only when they hold a meaningful value.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 行业头条列表
 */
public class HeadlinesList extends RxAsyncTask {
    private int pageNum;
    private String name;
    private int type;

    public HeadlinesList(int pageNum, String name, int type, Dialog progressDialog) {
        super(progressDialog);
        this.pageNum = pageNum;
        this.name = name;
        this.type = type;


    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.GETINDUSTRYHEADLINES);
        // A pageNum of -1 requests the home page with isHomePage=true, and any other value is sent
        // as pageIndex.
        if (pageNum != -1)
            urlBuilder.parameter("pageIndex", pageNum);
        else {
            urlBuilder.parameter("isHomePage", true);
        }
        // A type of 0 means no type filter. Any other value, such as 2, adds type=2.
        if (type != 0)
            urlBuilder.parameter("type", type);
        // Only the empty string is skipped here. Unlike the StringUtils check in the other lists,
        // a null name still reaches parameter().
        if (!"".equals(name))
            urlBuilder.parameter("name", name);
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
