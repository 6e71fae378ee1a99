/*
 * Searches airports by a GET to APIConstant.AIRPORT with the search text as PortName, returning
 * the raw body; no dialog is given to RxAsyncTask.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/**
 * 机场的API
 */

public class AirPortList extends RxAsyncTask {
    private String PortName;

    public AirPortList(String portName) {
        PortName = portName;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.AIRPORT);
        builder.parameter("PortName",PortName);
        return RestClient.get(builder.buildUrl()).body();

    }

}
