/*
 * Per-container status row whose counts, sizes and port dates are all held as text, so Piece,
 * Weight and CBM must be parsed before any arithmetic.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 集装箱货物状态
 */
public class ContainerCargo implements Serializable {
    private static final long serialVersionUID = 6127859347730871265L;
    public String ContainerNo;      //箱号
    public String SealNo1;          //铅封号
    public String Piece;            //件数
    public String Weight;           //重量
    public String CBM;              //体积
    public String ContainerType;    //箱型
    public String GateInDate;       //进港时间
    public String CustomStatus;     //海关状态
    public String GateOutDate;      //出港时间
}
