/*
 * Serializable record of one booking document: who uploaded or downloaded it and when, its name,
 * type and remark, two location fields, and a list of download formats.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;
import java.util.List;

public class OrderBookingDocuments implements Serializable {
    private static final long serialVersionUID = -5685211492758095800L;
    public String DownloadBy;//下载人
    public String FileAddress;//文件路径，如果不为空则替换FileUrl字段
    public String FileName;//文件名
    public String FileRemark;//文件备注
    public String FileType;//文件类型（pdf，jpg）
    public String FileUrl;//链接地址
    public String UploadBy;//上传人
    public String UploadDate;//上传的日期
    public String DownloadDate;//下载日期
    /**
     * Stays null until assigned, so check it before iterating.
     */
    public List<DocumentFormatList> DocumentFormatList;//文件下载格式
}
