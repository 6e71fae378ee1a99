/*
 * Asks the shared drop-down lookup endpoint for up to 10 ShippingLine entries that match the typed
 * text, and returns the raw response body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/*
 * 船公司及联系人下拉列表显示
 */
public class ShippingLineList extends RxAsyncTask {

    String boatText;
    public ShippingLineList(String boatText) {
        this.boatText = boatText;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.GET_DROP_DOWN_LIST);
        // boatText fills both controlValue and term. controlValueData is the fixed "Aalborg",
        // while controlValueData2 and whereString are empty.
        builder.parameter("controlValue",boatText)
                .parameter("controlValueData", "Aalborg")
                .parameter("controlValueData2", "")
                .parameter("dataTag", "ShippingLine")
                .parameter("returnCount", 10)
                .parameter("term", boatText)
                .parameter("whereString", "");
        return RestClient.get(builder.buildUrl()).body();
    }


}
