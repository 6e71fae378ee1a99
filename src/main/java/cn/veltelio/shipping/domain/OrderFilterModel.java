/*
 * Serializable holder of six order-filter criteria: bill number, route short name, discharge port,
 * status id, and an ETD begin and end. Each has a plain getter and setter with no checks. Every
 * criterion starts null, and nothing here parses the dates or checks that etdBegin comes before
 * etdEnd.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class OrderFilterModel implements Serializable
{
	private String masterBillNo;
	private String sortname;
	private String dischargePort;
	private String statusId;
	/**
	 * Both ETD ends are free text; setting one without the other leaves the other null, so a
	 * reader must accept an open-ended range.
	 */
	private String etdBegin;
	private String etdEnd;

	public String getMasterBillNo()
	{
		return masterBillNo;
	}

	public void setMasterBillNo(String masterBillNo)
	{
		this.masterBillNo = masterBillNo;
	}

	public String getSortname()
	{
		return sortname;
	}

	public void setSortname(String sortname)
	{
		this.sortname = sortname;
	}

	public String getDischargePort()
	{
		return dischargePort;
	}

	public void setDischargePort(String dischargePort)
	{
		this.dischargePort = dischargePort;
	}

	public String getStatusId()
	{
		return statusId;
	}

	public void setStatusId(String statusId)
	{
		this.statusId = statusId;
	}

	public String getEtdBegin()
	{
		return etdBegin;
	}

	public void setEtdBegin(String etdBegin)
	{
		this.etdBegin = etdBegin;
	}

	public String getEtdEnd()
	{
		return etdEnd;
	}

	public void setEtdEnd(String etdEnd)
	{
		this.etdEnd = etdEnd;
	}
}
