/*
 * Serializable rail freight row. It holds station names, a telephone, route names, and D_20, D_40,
 * D_40H and full_time as primitive ints that read 0 when unset.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 铁路运费
 */
public class RailwayList implements Serializable {
    private static final long serialVersionUID = -8470845899902007865L;
    public String discharge_station_name_lang;
    public String company_tel;
    public int D_20;
    public int D_40;
    public int D_40H;
    public int full_time;
    public String load_station_name_lang;
    public String moveName;
    public String tranship1_station_name;
    public String voyageName;
}
