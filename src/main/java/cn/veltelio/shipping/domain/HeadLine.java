/*
 * Serializable record of public fields. OpenNum and createtime are held as strings, so callers get
 * text and must parse any number or date themselves.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class HeadLine implements Serializable{
    private static final long serialVersionUID = -895360355040156744L;
    public String ConverPicAzureUrl;
    public String OpenNum;
    public String content;
    public String createtime;
    public String industry_headlines_id;
    public String remark;
    public String title;
    public int type;
}
