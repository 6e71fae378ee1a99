/*
 * Holds a reply that carries only a success flag and a message, with no payload, and prints its
 * fields for logging.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.salesuite.saf.parcel.AbstractParcelable;
import cn.salesuite.saf.utils.SAFUtils;

import java.io.Serializable;

@SuppressLint("ParcelCreator")
public class HttpResponseReport extends AbstractParcelable implements Serializable {


    private static final long serialVersionUID = 4786051304322040269L;
    public boolean Success;
    public String Msg;



    @Override
    public String toString() {
        try {
            return SAFUtils.printObject(this);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure inside printObject is printed and turned into a null string instead of an
            // exception.
            return null;
        }
    }
}
