/*
 * Builds the display model for one SKU detail from either a one-click booking result or an ocean
 * freight rate, then exposes it through getters and setters. Both constructors prefix the source
 * id with SKU_OEM_ to form BusinessId and turn the sequence number into text. They differ in how
 * the port names fall back and where the container values come from. Only the booking-result
 * constructor fills Ctn45Hq; the freight-rate one leaves it null.
 */
package cn.veltelio.shipping.domain;

import cn.salesuite.saf.utils.StringUtils;

import java.io.Serializable;

/**
 * 在生成SKU详情时使用
 */
public class SKUOcean implements Serializable
{
	public String BusinessId;        //原始ID，前台会拼上SKU_OEM_与SKU_FRT_，根据这个取拼团详情
	private String Company;          //公司名称
	private String Sequence;         //已拼箱量
	private String LoadingPort;      //起运港
	private String DisChargePort;    //目的港
	private String Ctn20;            //20尺
	private String Ctn40;
	private String Ctn40Hq;
	private String Ctn45Hq;
	private String SortName;         //航线简称

	/**
	 * Leaves every field null; callers fill it through BusinessId and the setters.
	 */
	public SKUOcean()
	{
	}

	/**
	 * Reads everything from BookingCharge, so both the argument and its BookingCharge must be
	 * non-null, or this throws NullPointerException.
	 */
	public SKUOcean(OceanGenerationResult oceanGenerationResult)
	{
		// A booking_charge_id of 42, for example, gives the BusinessId SKU_OEM_42.
		BusinessId = "SKU_OEM_" + oceanGenerationResult.BookingCharge.booking_charge_id;
		SortName = oceanGenerationResult.BookingCharge.sort_name;
		Company = oceanGenerationResult.BookingCharge.company_name;
		// A blank or null port name becomes an empty string, so in this constructor LoadingPort
		// and DisChargePort are never null.
		if(StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.location_name))
		{
			LoadingPort = oceanGenerationResult.BookingCharge.location_name;
		}
		else
		{
			LoadingPort = "";
		}

		if(StringUtils.isNotBlank(oceanGenerationResult.BookingCharge.discharge_port_name))
		{
			DisChargePort = oceanGenerationResult.BookingCharge.discharge_port_name;
		}
		else
		{
			DisChargePort = "";
		}
		// String.valueOf always yields text: a number 0 becomes "0", and a null object reference
		// becomes the text "null".
		Sequence = String.valueOf(oceanGenerationResult.BookingCharge.seq);
		Ctn20 = String.valueOf(oceanGenerationResult.BookingCharge.ctn_20);
		Ctn40 = String.valueOf(oceanGenerationResult.BookingCharge.ctn_40);
		Ctn40Hq = String.valueOf(oceanGenerationResult.BookingCharge.ctn_40_hq);
		Ctn45Hq = String.valueOf(oceanGenerationResult.BookingCharge.ctn_45_hq);
	}

	/**
	 * Fills the model from a freight rate row, so oceanResult must be non-null.
	 */
	public SKUOcean(OceanResult oceanResult)
	{
		BusinessId = "SKU_OEM_" + oceanResult.OceanFreightId;
		SortName = oceanResult.SortName;
		Company = oceanResult.CompanyName;
		// The terminal name wins when it is not blank; otherwise the plain port name is used,
		// which may itself be null or empty, unlike in the other constructor.
		if(StringUtils.isNotBlank(oceanResult.LoadingPortTerminalName))
		{
			LoadingPort = oceanResult.LoadingPortTerminalName;
		}
		else
		{
			LoadingPort = oceanResult.LoadingPortName;
		}

		if(StringUtils.isNotBlank(oceanResult.DischargePortTerminalName))
		{
			DisChargePort = oceanResult.DischargePortTerminalName;
		}
		else
		{
			DisChargePort = oceanResult.DischargePortName;
		}
		// Seq is an int, so an unset value becomes the text "0".
		Sequence = String.valueOf(oceanResult.Seq);
		// The price strings are copied as they are, so null stays null; Ctn45Hq is not set here
		// and stays null.
		Ctn20 = oceanResult.Ctn20Int;
		Ctn40 = oceanResult.Ctn40Int;
		Ctn40Hq = oceanResult.Ctn40HqInt;
	}

	public String getCompany()
	{
		return Company;
	}

	public void setCompany(String company)
	{
		Company = company;
	}

	public String getSequence()
	{
		return Sequence;
	}

	public void setSequence(String sequence)
	{
		Sequence = sequence;
	}

	public String getLoadingPort()
	{
		return LoadingPort;
	}

	public void setLoadingPort(String loadingPort)
	{
		LoadingPort = loadingPort;
	}

	public String getDisChargePort()
	{
		return DisChargePort;
	}

	public void setDisChargePort(String disChargePort)
	{
		DisChargePort = disChargePort;
	}

	public String getCtn20()
	{
		return Ctn20;
	}

	public void setCtn20(String ctn20)
	{
		Ctn20 = ctn20;
	}

	public String getCtn40()
	{
		return Ctn40;
	}

	public void setCtn40(String ctn40)
	{
		Ctn40 = ctn40;
	}

	public String getCtn40Hq()
	{
		return Ctn40Hq;
	}

	public void setCtn40Hq(String ctn40Hq)
	{
		Ctn40Hq = ctn40Hq;
	}

	public String getCtn45Hq()
	{
		return Ctn45Hq;
	}

	public void setCtn45Hq(String ctn45Hq)
	{
		Ctn45Hq = ctn45Hq;
	}

	public String getSortName()
	{
		return SortName;
	}

	public void setSortName(String sortName)
	{
		SortName = sortName;
	}
}
