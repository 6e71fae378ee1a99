/*
 * Envelope for chat-service replies, shaped like HttpResponse but with the payload in Data, an
 * extra IsAlert flag and no Code field; isOkStatus and toString behave the same way.
 */
package cn.veltelio.shipping.domain.http;

import cn.salesuite.saf.parcel.AbstractParcelable;
import cn.salesuite.saf.utils.SAFUtils;

import java.io.Serializable;

/**
 * Http响应结果
 * 
 * @param <T>
 */
public class HttpResponseChat<T> extends AbstractParcelable implements Serializable {

	private static final long serialVersionUID = 4893857553671851142L;

	/**
     * entity from client-server
     */
    public T Data;

    /**
     * message of request
     */
    public String Msg;
    
    /**
     * true or false
     */
    public boolean  Success;
    
    public boolean IsAlert;

    /**
     * Success alone decides the result; IsAlert is left for callers to read.
     */
    public boolean isOkStatus() {
        return this.Success;
    }

    @Override
    public String toString() {
        try {
            return SAFUtils.printObject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
