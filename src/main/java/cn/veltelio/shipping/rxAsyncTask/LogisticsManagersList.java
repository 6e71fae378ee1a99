/*
 * Fetches the logistics-manager list with a GET to APIConstant.GETLOGISTICSMANAGERS, optionally
 * filtered by name, and returns the body unparsed.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

/**
 * 物流经理人列表
 */
public class LogisticsManagersList extends RxAsyncTask {
    /**
     * -1 is a sentinel for the home-page request rather than a page index.
     */
    private int pageNum;
    private String name;

    public LogisticsManagersList(int pageNum, String name, Dialog progressDialog) {
        super(progressDialog);
        this.pageNum = pageNum;
        this.name=name;
    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.GETLOGISTICSMANAGERS);
        // Exactly one of pageIndex or isHomePage is sent. A pageNum of 5 gives pageIndex=5, and -1
        // gives isHomePage=true.
        if (pageNum != -1)
            urlBuilder.parameter("pageIndex", pageNum);
        else
            urlBuilder.parameter("isHomePage", true);
        // An empty name adds no filter.
        if(!StringUtils.isEmpty(name))
            urlBuilder.parameter("name",name);
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }

}
