/*
 * Generic envelope for server replies: a Success flag, a message, a numeric Code and a payload of
 * type T in Source. isOkStatus reports the flag and toString renders every field through SAFUtils.
 * Subclasses narrow the payload either through the type argument or by declaring their own Source
 * field.
 */
package cn.veltelio.shipping.domain.http;

import android.annotation.SuppressLint;

import cn.salesuite.saf.parcel.AbstractParcelable;
import cn.salesuite.saf.utils.SAFUtils;

import java.io.Serializable;

/**
 * Http响应结果
 * 
 * @param <T>
 */
@SuppressLint("ParcelCreator")
public class HttpResponse<T> extends AbstractParcelable implements Serializable {

	private static final long serialVersionUID = 4786051304322040269L;

	/**
     * 状态
     */
    public boolean Success;

    /**
     * message of request
     */
    public String Msg;

    /**
     * entity from client-server
     */
    public T Source;

    /**
     * code of request
     */
    public int Code;


    /**
     * Only Success decides the result; Code and Msg are not consulted.
     */
    public boolean isOkStatus() {
        return this.Success;
    }

    @Override
    public String toString() {
        // If printing fails, the stack trace goes to standard error and null is returned instead
        // of a string.
        try {
            return SAFUtils.printObject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
