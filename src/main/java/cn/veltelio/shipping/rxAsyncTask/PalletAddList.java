/*
 * Saves pallet edits with a GET to APIConstant.EDITPALLET. The whole PalletAdd is sent as a
 * fastjson string in dataStr, next to the resStr value from Util.encryptParameter. The raw body is
 * returned.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Activity;
import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.PalletAdd;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

import com.alibaba.fastjson.JSON;

/**
 * 修改托盘信息中删除线或者保存
 */
public class PalletAddList extends RxAsyncTask {
    /**
     * The object is serialised when the task runs, so changes made to it before then are included.
     */
    private PalletAdd palletAdd;
    Activity activity;
    Util util = new Util();
    public PalletAddList(PalletAdd  palletAdd, Activity activity, Dialog progressDialog) {
        super(progressDialog);
        this.palletAdd = palletAdd;
        this.activity=activity;
    }

    @Override
    public String onExecute() {
        UrlBuilder urlBuilder = new UrlBuilder(APIConstant.EDITPALLET);
        try{
            String resStr = util.encryptParameter(activity);
            // fastjson turns palletAdd into a JSON string. The toString() on that String returns
            // the same text.
            String dataStr = JSON.toJSONString(palletAdd).toString();
            // Both parameters are added in one call after both values exist. If either the
            // encryption or the serialisation throws, neither is sent, and the GET still goes out
            // with no parameters.
            urlBuilder.parameter("resStr", resStr)
                      .parameter("dataStr", dataStr);
        }catch (Exception e){
        }
        String url = urlBuilder.buildUrl();
        return RestClient.get(url).body();
    }
}
