package cn.veltelio.shipping.domain;

/**
 * @Description 在线聊天
 */
public class OceanIm {
    public String companyId;
    /**
     * Both companyId and CompanyId exist and differ only by case, so each is a separate field.
     */
    public String ProductType; //（1：海运 2：拖车 3：报关 4：仓库）
    public String CompanyId;//公司ID
}
