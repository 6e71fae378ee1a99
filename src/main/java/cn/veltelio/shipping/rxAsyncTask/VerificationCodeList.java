/*
 * Requests a verification code for a user name and phone code from the VERIFICATIONCODE endpoint
 * and returns the raw response body.
 */
package cn.veltelio.shipping.rxAsyncTask;

import android.app.Dialog;

import cn.veltelio.shipping.config.APIConstant;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.rxjava.RxAsyncTask;

/*
 * 获取验证码
 */
public class VerificationCodeList extends RxAsyncTask {
    String userName;
    String PhoneCode;

    public VerificationCodeList(String userName, String PhoneCode, Dialog dialog) {
        super(dialog);
        this.userName = userName;
        this.PhoneCode = PhoneCode;
    }

    @Override
    public String onExecute() {
        UrlBuilder builder = new UrlBuilder(APIConstant.VERIFICATIONCODE);
        // Both values are sent as given, with no empty check, under the keys userName and
        // PhoneCode.
        builder.parameter("userName", userName)
                .parameter("PhoneCode", PhoneCode);
        return RestClient.get(builder.buildUrl()).body();
    }


}
