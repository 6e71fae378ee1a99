/*
 * Serializable pair of an image URL and a service type name for one service category.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 服务分类实体类
 */
public class Service implements Serializable {
    private static final long serialVersionUID = -3813013295229908470L;
    public String ImageUrl;
    public String ServiceTypeName;
}
