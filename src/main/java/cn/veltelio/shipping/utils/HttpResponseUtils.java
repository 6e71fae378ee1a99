/*
 * Reports whether a response has an OK status by delegating to isOkStatus.
 */
package cn.veltelio.shipping.utils;

import cn.veltelio.shipping.domain.http.HttpResponse;

public class HttpResponseUtils {
    public static boolean isOK(HttpResponse httpResponse) {
        return httpResponse.isOkStatus();
    }
}
