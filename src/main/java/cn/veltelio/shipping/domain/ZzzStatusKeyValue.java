package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 键值对
 */
public class ZzzStatusKeyValue implements Serializable {
    private static final long serialVersionUID = 2640412955836305879L;
    public String key;
    public String value;
}
