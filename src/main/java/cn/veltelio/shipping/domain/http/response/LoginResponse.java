/*
 * Gives the shared HTTP response wrapper its own type name, leaving the payload type to the
 * caller.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.http.HttpResponse;

@SuppressLint("ParcelCreator")
public class LoginResponse<T> extends HttpResponse<T>{

	private static final long serialVersionUID = 685200846983557093L;

}
