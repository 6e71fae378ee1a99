/*
 * Serializable pair of an airline's name and its code.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class AirLineCompany implements Serializable {
    private static final long serialVersionUID = 2511644518353968360L;
    public String AirlineName;
    public String AirlineCode;
}
