/*
 * Serializable wrapper for a single int count, RecordCount, which reads 0 when unset.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**收藏的总到达数
 */
public class PageListEntity implements Serializable {
    private static final long serialVersionUID = -59007480448087116L;
    public int RecordCount;//到达数
}
