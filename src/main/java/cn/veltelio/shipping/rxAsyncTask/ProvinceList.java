/*
 * Fetches provinces for a country code from the PROVINCE endpoint, passing an optional province
 * text, and returns the raw response body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

public class ProvinceList extends RxAsyncTask {
    String country;
    String province;

    public ProvinceList(String country, String province) {
        this.country = country;
        // A blank or null province is replaced by a single space, so the province parameter always
        // carries a value. For example, null becomes " ", while "Ab" is kept as is.
        if(StringUtils.isNotBlank(province)){
            this.province = province;
        }else{
            this.province =" ";
        }

    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.PROVINCE);
        builder.parameter("countryCode", country);
        builder.parameter("province", province);
        return RestClient.get(builder.buildUrl()).body();
    }


}
