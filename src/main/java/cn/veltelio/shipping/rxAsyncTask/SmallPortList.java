/*
 * Fetches the entries tied to a port code from the SMALLPORT endpoint and returns the raw response
 * body. No Dialog is taken, so the task uses RxAsyncTask's no-argument constructor.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class SmallPortList extends RxAsyncTask {

    private String PortCode;

    public SmallPortList(String PortCode) {
        this.PortCode = PortCode;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.SMALLPORT);
        builder.parameter("PortCode", PortCode);
        return RestClient.get(builder.buildUrl()).body();
    }

}
