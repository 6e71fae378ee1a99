/*
 * Serializable holder for advertisement data: five numbered image path fields, five numbered URL
 * fields and one extra ImgPath1, all strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class Advertisement implements Serializable {
    private static final long serialVersionUID = -5393130246269246489L;
    public String ImgAzurePath1;
    public String ImgAzurePath2;
    public String ImgAzurePath3;
    public String ImgAzurePath4;
    public String ImgAzurePath5;
    public String AdUrl1;
    public String AdUrl2;
    public String AdUrl3;
    public String AdUrl4;
    public String AdUrl5;
    public String ImgPath1;
}
