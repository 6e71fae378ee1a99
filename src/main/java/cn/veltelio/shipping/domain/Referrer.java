/*
 * Serializable pair of a user name and a user id for one referrer.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 专线经理推荐人
 */
public class Referrer implements Serializable {
    private static final long serialVersionUID = 7723171908123973727L;
    public String UserName;
    public String UserId;
}
