/*
 * Non-serializable record of tender fields: ids, carrier, ports and areas, cargo description,
 * three container type and count pairs, dates and status. Its field names match those in Pallet.
 */
package cn.veltelio.shipping.domain;

public class PalletAdd
{
	public String OceanTenderId;
	public String CarrierId;
	public String LoadingPortCode;
	public String DischargePortCode;
	public String CargoDescription;
	public String LoadingPortArea;
	public String DischargePortArea;
	public String ContainerType1;
	public String ContainerCount1;
	public String ContainerType2;
	public String ContainerCount2;
	public String ContainerType3;
	public String ContainerCount3;
	public String EtdBeginDate;
	public String EtdExpiredDate;
	public String ExpiredDate;
	/**
	 * Int, so an unset status is 0, the draft code listed here.
	 */
	public int    StatusId;         //0：草稿1：已注册，未发布2：已发布3：已注销
}
