/*
 * Serializable detail of one air freight offer. Every value, including the Level fields, dates and
 * MinCharge, is held as a string; TransSw is the only Boolean and can be null.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class AirFreightInfoReuslt implements Serializable {
    private static final long serialVersionUID = 4858127808925659301L;
    public String AirAange;
    public String AirLineName;
    public String AirLineCode;
    public String AirlineShortName;
    public String DischargePortCode;
    public String DischargePortName;
    public String TransPortCode;
    public String LoadingPortCode;
    public String LoadingPortName;
    public String FlightNumber;
    public String Level100;
    public String Level300;
    public String Level45;
    public String Level500;
    public String Level1000;
    public String ETD;
    public String ETAFormat;
    public String ETDFormat;
    public String ExpiredDate;
    public String MinCharge;
    public String DepartDays;
    public String CompanyName;
    public String CompanyId;
    public Boolean TransSw;
    public String RemarkLang;
    public String AircraftModel;
}
