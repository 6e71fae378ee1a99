/*
 * Serializable profile record for one manager: picture URL, name, id, creation time and remark,
 * all as public strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 专线经理个人信息
 */
public class LogisticsManager implements Serializable {
    private static final long serialVersionUID = -9059428652721092630L;
    public String ConverPicAzureUrl;
    public String Name;
    public String logistics_managers_id;
    public String createtime;
    public String remark;
}
