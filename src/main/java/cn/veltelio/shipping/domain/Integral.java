/*
 * Plain record of one points entry, holding a date, a score and its source, all as strings.
 */
package cn.veltelio.shipping.domain;

/**
 * 积分实体类
 */
public class Integral {
    public String create_date;
    public String scores;
    public String scores_source;
}
