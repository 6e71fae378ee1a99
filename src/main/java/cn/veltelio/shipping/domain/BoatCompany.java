/*
 * Serializable ocean carrier record. The id is a primitive int, so it defaults to 0 when absent.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class BoatCompany implements Serializable {
    private static final long serialVersionUID = 5065156298025156871L;
    public String oceanCarrierNameLang;
    public int oceanCarrierId;
    public String shortName;

}
