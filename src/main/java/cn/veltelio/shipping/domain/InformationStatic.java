/*
 * Serializable record of three string counters keyed by StataicId. The counts are text, not
 * numbers, so arithmetic needs parsing first.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 询底线中，资讯，公告，服务得点赞，分享，举报数量对象
 */
public class InformationStatic implements Serializable {

    private static final long serialVersionUID = -1458728216029833571L;

    public String StataicId;
    public String OpenNum;
    public String ShareNum;
    public String DiscussNum;
}
