/*
 * Serializable chat attachment: remote and thumbnail URLs, names, extension, size in a long, a
 * voice duration int and a local path.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class ChatFile implements Serializable {
    private static final long serialVersionUID = 7962613257810699452L;
    public String PathUrl;
    public String FileName;
    public String ThumbPathUrl;
    public String Ext;
    public long Size;
    public String OldName;
    public int voiceTime;
    public String localPath;
}
