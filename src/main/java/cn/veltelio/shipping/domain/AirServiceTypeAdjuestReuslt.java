/*
 * Serializable pair of an image URL and a service type name.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class AirServiceTypeAdjuestReuslt implements Serializable {
    private static final long serialVersionUID = 735530467250404150L;
    public String ImageUrl;
    public String ServiceTypeName;
}
