/*
 * Serializable record of one cargo tender. It holds the company, route short name, loading and
 * discharge port codes, names, areas and terminals, the cargo description and contact details. It
 * also has a date range and validity, the carrier, and three container slots, each with a type
 * code, a count and a description. A platform flag and a status int complete it; PalletAdd carries
 * a subset of the same field names.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class Pallet implements Serializable
{
	private static final long serialVersionUID = -3650987910500934145L;

	public String OceanTenderId;
	public String CompanyName;              //公司名
	public String SortName;                 //航线简称
	public String LoadingPortCode;          //起运港code
	public String LoadingPortArea;
	/**
	 * Primitive int, so an unset status reads 0, which the codes beside it list as a draft.
	 */
	public int    StatusId;                 //0：草稿1：已注册，未发布2：已发布3：已注销
	public String CreateDate;               //22：10 本地时间
	public String LoadingPortName;
	public String DischargePortName;
	public String DischargePortCode;
	public String DischargePortArea;
	public String CargoDescription;         //货物描述
	public String IsPortalCompanyStr;
	public String QQ;
	public String Phone;
	public String EtdBeginDate;
	public String EtdExpiredDate;
	public String ExpiredDate;              //有效期
	public String LoadTerminalName;         //起运地，码头简称
	public String DischargeTerminalName;    //目的地，码头简称
	public String CarrierId;                //船公司简称
	/**
	 * The three slots line up by their numeric suffix: ContainerTypeId1 goes with ContainerCount1
	 * and ContainerType1, and likewise for 2 and 3.
	 */
	public String ContainerTypeId1;         //20尺箱型代码，哪种类型（20GP,40GP,45HC）
	/**
	 * Counts are strings, not numbers, so a reader must parse them and handle null.
	 */
	public String ContainerCount1;          //20尺箱子的数量
	public String ContainerTypeId2;         //40尺箱型代码，哪种类型（20GP,40GP,45HC）
	public String ContainerCount2;          //40尺箱子的数量
	public String ContainerTypeId3;         //40HQ箱型代码，哪种类型（20GP,40GP,45HC）
	public String ContainerCount3;          //40HQ箱子的数量
	public String JurisdictionPlatform;     //支持的平台：PC：PC端APP:手机端
	public String ContainerType1;           //20尺箱型比代码描述
	public String ContainerType2;           //40尺箱型比代码描述
	public String ContainerType3;           //40HQ箱型比代码描述
	public String JudgeDateStr;
	public String LoadingPortStr;           //航线
}
