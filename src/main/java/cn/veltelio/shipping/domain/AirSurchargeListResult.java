/*
 * Serializable surcharge row for a port pair and company. The amount Amt and ExpiredDate are kept
 * as strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class AirSurchargeListResult implements Serializable {
    private static final long serialVersionUID = 3086696685498437240L;
    public String LoadingPortName;
    public String DischargePortName;
    public String CompanyName;
    public String CompanyId;
    public String SurchargeItemNameLang;
    public String Amt;
    public String SurchargeItemName;
    public String ExpiredDate;
}
