/*
 * Holds a push-message reply in public fields named as in the JSON, with a caller-chosen payload
 * type in Data.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.salesuite.saf.parcel.AbstractParcelable;
import cn.salesuite.saf.utils.SAFUtils;

import java.io.Serializable;

public class HttpResponsePushMsg<T> extends AbstractParcelable implements Serializable {


    private static final long serialVersionUID = 4993857553671851142L;
    public boolean Success;
    public String Msg;
    public boolean IsAlert;
    public T Data;


    /**
     * The status comes from Success alone; Msg and IsAlert play no part.
     */
    public boolean isOkStatus(){
        return Success;
    }



    @Override
    public String toString() {
        try {
            return SAFUtils.printObject(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
