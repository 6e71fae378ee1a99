/*
 * Looks up airline companies by a GET to APIConstant.AIRLINECOMPANY with the search text as
 * CompanyName, returning the response body unparsed.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 航空公司的API
 */

public class AirLineCompanyList extends RxAsyncTask {

    private String CompanyName;

    /**
     * No dialog reaches RxAsyncTask here; the name is stored as given and sent on every execution.
     */
    public AirLineCompanyList(String companyName) {
        CompanyName = companyName;
    }

    @Override
    public String onExecute() {

        UrlBuilder builder = new UrlBuilder(APIConstant.AIRLINECOMPANY);
        builder.parameter("CompanyName",CompanyName);
        return RestClient.get(builder.buildUrl()).body();
    }

}
