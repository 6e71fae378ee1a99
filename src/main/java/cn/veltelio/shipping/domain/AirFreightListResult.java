/*
 * Serializable list row for an air freight offer. It is a subset of the detail fields, keyed by
 * AirFreightId, and prices and dates stay strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class AirFreightListResult implements Serializable {

    private static final long serialVersionUID = -8637632530238635352L;

    public String AirlineShortName;
    public String AirFreightId;
    public String AirLineCode;
    public String DischargePortName;
    public String TransPortCode;
    public String LoadingPortName;
    public String Level100;
    public String ExpiredDate;
    public String _departDays;
    public String CompanyId;
    public String CompanyName;
    public Boolean TransSw;
    public String Level1000;
    public String Level500;
}
