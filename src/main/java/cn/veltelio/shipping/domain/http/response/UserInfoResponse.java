/*
 * Gives the shared HTTP response wrapper its own type name, leaving the payload type to the
 * caller.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.http.HttpResponse;

/**
 * 根据accessToken查询用户信息
 */
@SuppressLint("ParcelCreator")
public class UserInfoResponse<T> extends HttpResponse<T>{

	private static final long serialVersionUID = -9217691727966115958L;


}
