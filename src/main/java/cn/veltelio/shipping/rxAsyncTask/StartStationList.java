/*
 * Asks the shared drop-down lookup endpoint for up to 10 RailwayStation entries and returns the
 * raw response body. The caller supplies all three control values.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class StartStationList extends RxAsyncTask {

    String ontrolValue;
    String controlValueData;
    String controlValueData2;

    public StartStationList(String ontrolValue, String controlValueData, String controlValueData2) {
        this.ontrolValue = ontrolValue;
        this.controlValueData = controlValueData;
        this.controlValueData2 = controlValueData2;

    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.GET_DROP_DOWN_LIST);
        // Unlike the port and shipping-line lookups, no term parameter is sent. The text travels
        // only as controlValue, and whereString is empty.
        builder.parameter("controlValue", ontrolValue)
                .parameter("controlValueData", controlValueData)
                .parameter("controlValueData2", controlValueData2)
                .parameter("dataTag", "RailwayStation")
                .parameter("returnCount", 10)
                .parameter("whereString", "");
        return RestClient.get(builder.buildUrl()).body();
    }


}
