package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 文件下载格式
 */
public class DocumentFormatList implements Serializable {
    private static final long serialVersionUID = 4428619034518520917L;
    public String company_id;
    public String doc_title;
    public String local_path;
}
