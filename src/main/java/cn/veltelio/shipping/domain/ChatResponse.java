/*
 * One uploaded chat file as described by the server: stored path, thumbnail, size, names and
 * extension.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 聊天文件上传结果
 */
public class ChatResponse implements Serializable {
    private static final long serialVersionUID = 1754379211963510542L;
    public String Path;
    public String Thumb;
    public long Size;
    public String Name;
    public String Ext;
    public String OldName;
}
