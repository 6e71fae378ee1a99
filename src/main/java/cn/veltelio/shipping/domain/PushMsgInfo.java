/*
 * Plain push message record holding a Date send time, a title and a data string.
 */
package cn.veltelio.shipping.domain;

import java.util.Date;

/**
 * @Description PushMsgInfo.java(极光推送的实体类)
 */
public class PushMsgInfo {
    public Date sendtime;
    public String Title;
    public String data;
}
