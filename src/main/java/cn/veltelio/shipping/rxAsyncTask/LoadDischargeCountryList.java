/*
 * Searches discharge countries by name with a GET to APIConstant.LOADDISCHARGECOUNTRY and returns
 * the body as text.
 */
package cn.veltelio.shipping.rxAsyncTask;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

public class LoadDischargeCountryList extends RxAsyncTask{
     /**
      * There is no dialog argument, so the no-argument RxAsyncTask constructor is used.
      */
     public LoadDischargeCountryList(String name){
          this.name = name;
      }
      String name;
       @Override
       public String onExecute() {
           UrlBuilder urlBuilder = new UrlBuilder(APIConstant.LOADDISCHARGECOUNTRY);
           // The name is always added, with no empty check.
           urlBuilder.parameter("name",name);
           String url = urlBuilder.buildUrl();
           return RestClient.get(url).body();
       }
}
