/*
 * Serializable name and value pair for one bill of lading issue type option.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class BlIssueType implements Serializable {
    private static final long serialVersionUID = -6760494785505630769L;
    public String EnumName;
    public String EnumValue;
}
