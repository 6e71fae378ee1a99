package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 客服
 */
public class CustomerService implements Serializable {
    private static final long serialVersionUID = -8472513019467331042L;
    public String Name;
    public String Phone;
    public String QQ;
    public String Email;
}
