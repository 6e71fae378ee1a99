/*
 * Serializable flight options. The cargo flags are Boolean objects, so an absent flag stays null
 * rather than false; ETD is a string.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class AirFlightResult implements Serializable {
    private static final long serialVersionUID = -4379843433761870675L;
    public Boolean IsSuperTall;
    public Boolean IsFreezer;
    public Boolean IsLithiumBattery;
    public Boolean IsLiquid;
    public Boolean IsDangerousGoods;
    public Boolean IsDisportAgencyservice;
    public Boolean IsTray;
    public String ETD;
}
