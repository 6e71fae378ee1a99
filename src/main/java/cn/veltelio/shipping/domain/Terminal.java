/*
 * Serializable holder for a single terminal_name string.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 托车运费实体
 */
public class Terminal implements Serializable {
    private static final long serialVersionUID = 7622692432805749255L;
    public String terminal_name;
}
