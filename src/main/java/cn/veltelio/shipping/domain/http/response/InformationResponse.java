/*
 * Gives the shared HTTP response wrapper its own type name, leaving the payload type to the
 * caller.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.http.HttpResponse;

@SuppressLint("ParcelCreator")
public class InformationResponse<T> extends HttpResponse<T>{
    private static final long serialVersionUID = 6578791131328350599L;
}
