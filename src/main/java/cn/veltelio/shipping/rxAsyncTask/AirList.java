/*
 * Runs an air freight search with one GET to APIConstant.AIRSERCH, returning the raw body. Sort
 * and paging parameters are always sent, together with whichever of the origin port, destination
 * port and airline codes are non-empty. The page is fixed per instance, so each page needs a new
 * task.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

/**
 * 空运搜索API
 */

public class AirList extends RxAsyncTask {
    private String loadingPortCode;  //起运港code
    private String dischargePortCode; //目的港code
    private String sortName;  //排序
    private String sortType;  //排序方向
    private String companyCode;  //航空公司code
    private int  page;  //页数

    /**
     * The argument order differs from the field order: companyCode comes third, before sortName
     * and sortType.
     */
    public AirList(String loadingPortCode, String dischargePortCode, String companyCode,String sortName, String sortType, int page,Dialog dialog) {
        super(dialog);
        this.loadingPortCode = loadingPortCode;
        this.dischargePortCode = dischargePortCode;
        this.companyCode = companyCode;
        this.sortName = sortName;
        this.sortType = sortType;
        this.page = page;
    }

    @Override
    public String onExecute() {
        // Example: origin "PVG" with empty destination and airline codes on page 2 sends sortName,
        // page=2, pagesize=10, sortType and loadingPortCode=PVG, and nothing else.
        UrlBuilder builder = new UrlBuilder(APIConstant.AIRSERCH);
        // Sort and page parameters are always sent; the page size is fixed at 10 here.
        builder.parameter("sortName",sortName).parameter("page",page).parameter("pagesize", "10").parameter("sortType", sortType);
//如果参数不为空
        if (!StringUtils.isEmpty(loadingPortCode)){
            builder.parameter("loadingPortCode", loadingPortCode);
        }
        if (!StringUtils.isEmpty(dischargePortCode)){
            builder.parameter("dischargePortCode", dischargePortCode);
        }
        if (!StringUtils.isEmpty(companyCode)){
            // The airline code goes to the server under the name airLineCode, not companyCode.
            builder.parameter("airLineCode", companyCode);
        }
        return RestClient.get(builder.buildUrl()).body();
    }
}
