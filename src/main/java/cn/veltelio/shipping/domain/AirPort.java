/*
 * Serializable airport record with a code, a name and a localized name.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class AirPort implements Serializable {
    private static final long serialVersionUID = -294780148284423700L;
    public String AirportCode;
    public String Airport;
    public String AirPortLang;
}
