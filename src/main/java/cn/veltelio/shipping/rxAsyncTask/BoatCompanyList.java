/*
 * Searches ocean carriers for a dropdown by a GET to APIConstant.GET_DROP_DOWN_LIST, returning the
 * raw body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 船公司列表 API
 */

public class BoatCompanyList extends RxAsyncTask {

    String boatText; //搜索关键字

    public BoatCompanyList(String boatText) {
        this.boatText = boatText;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.GET_DROP_DOWN_LIST);
        // The search text is sent twice, as controlValue and as term; dataTag OceanCarrier,
        // returnCount 10 and the other values are the same on every call.
        builder.parameter("controlValue",boatText).parameter("controlValueData","Aalborg").parameter("controlValueData2","").
                parameter("dataTag","OceanCarrier").parameter("returnCount",10).parameter("term",boatText).parameter("whereString","");
        return RestClient.get(builder.buildUrl()).body();
    }

}
