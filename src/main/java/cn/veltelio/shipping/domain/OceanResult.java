/*
 * Serializable row of one ocean freight rate: ports with codes and terminal names, sailing and
 * validity dates, carrier and issuing company, per-container prices and minimum counts. SKUOcean
 * copies from it, and uses the terminal names in place of the port names when they are not blank.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 海运运费查询，B2C模式
 */
public class OceanResult implements Serializable
{
	private static final long serialVersionUID = -3287471378245072735L;

	public String OceanFreightId;     //主键
	public String LoadingPortCode;    //起运港UN编码
	public String LoadingPortName;    //起运港名称
	/**
	 * When this is not blank, SKUOcean shows it instead of LoadingPortName;
	 * DischargePortTerminalName works the same way for the discharge side.
	 */
	public String LoadingPortTerminalName;
	public String TranshipPortCode1;  //中转港UN
	public String TranshipPortName1;  //中转港
	public String DischargePortCode;  //目的港UN
	public String DischargePortName;  //目的港
	public String DischargePortTerminalName;
	public String Days;               //航程
	public String Sailing;            //航次
	public String BeginDate;          //开船日
	public String ExpiredDate;        //有效期
	public String ShipPositionName;   //仓位信息
	public String Remark;             //备注
	public String CompanyName;        //下单公司名称
	public String IssueCompanyId;     //下单公司主键
	public String C2;
	/**
	 * Prices are kept as strings, and SKUOcean copies them as they are without parsing, so null
	 * stays null.
	 */
	public String Ctn20Int;             //返前20尺箱型运费
	public String Ctn40Int;             //返前40尺箱型运费
	public String Ctn40HqInt;           //返前40HQ运费
	/**
	 * Integer, not int, so a missing count stays null rather than becoming 0; unboxing a null one
	 * throws.
	 */
	public Integer MaxCtn20;             //最少箱数
	public Integer MaxCtn40;
	public Integer MaxCtn40Hq;
	public String IsWarranty;         //担保单
	public String BlType;             //提单类型
	public String SortName;           //船公司简称
	/**
	 * Primitive int, so it reads 0 when unset; SKUOcean turns it into its Sequence text, for
	 * example 3 becomes "3".
	 */
	public int Seq;                   //顺序
	public String CutsomerServiceQq1;   //Q&Q
	public String telphone1;

}
