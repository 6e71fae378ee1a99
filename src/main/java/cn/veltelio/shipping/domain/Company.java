/*
 * Company profile shown in the app: title, description text, logo and cover pictures, a link and
 * the creation time.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 企业简介
 */
public class Company implements Serializable {
    private static final long serialVersionUID = 3546120935017604618L;
    public String enterprise_id;
    public String ConverPicAzureUrl;
    public String title;
    public String remark;
    public String createtime;
    public String logoPic;
    public String coverPic;
    public String URL;
}
