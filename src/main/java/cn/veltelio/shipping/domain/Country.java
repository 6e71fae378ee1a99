/*
 * Country entry with a code, a full name and a short name.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 国家
 */
public class Country implements Serializable {
    private static final long serialVersionUID = -2304976190742015843L;
    public String Code;
    public String Name;
    public String ShortName;
}
