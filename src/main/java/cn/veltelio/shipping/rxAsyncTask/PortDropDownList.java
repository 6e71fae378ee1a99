/*
 * Asks the shared drop-down lookup endpoint for up to 10 Location entries that match the typed
 * port text, and returns the raw response body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class PortDropDownList extends RxAsyncTask {

    String portText;
    public PortDropDownList(String portText) {
        this.portText = portText;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.GET_DROP_DOWN_LIST);
        // The same portText goes into both controlValue and term. The two controlValueData fields
        // and whereString are sent empty.
        builder.parameter("controlValue",portText)
                .parameter("controlValueData",  "")
                .parameter("controlValueData2", "")
                .parameter("dataTag", "Location")
                .parameter("returnCount", 10)
                .parameter("term", portText)
                .parameter("whereString", "");
        return RestClient.get(builder.buildUrl()).body();
    }


}
