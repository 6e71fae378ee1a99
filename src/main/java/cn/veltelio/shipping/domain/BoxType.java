/*
 * Serializable id and description pair for a box type option.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class BoxType implements Serializable {
    private static final long serialVersionUID = -3216517263780763526L;
    public String StatusDesc;
    public String Id;
}
