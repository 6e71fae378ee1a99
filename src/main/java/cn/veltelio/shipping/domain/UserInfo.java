/*
 * Serializable bag of user profile values held as public fields with no behaviour; even the
 * voucher count and points balance are Strings, so callers parse them before doing any arithmetic.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 5130261494536119760L;

    public String userId;

    public String UserName;

    public String RoleName;

    public String CompanyName;

    /**
     * 头像图片路径
     */
    public String PhotoImgPath;


    /**
     * 优惠券数量
     */
    public String VoucherCount;

    /**
     * 积分
     */
    public String ResidualIntegral;



}
