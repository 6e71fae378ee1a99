/*
 * Serializable record of one freight query. Its constructor fills all four fields in one step:
 * port code, port name, an integer query type and a freight number. The fields stay public and can
 * be changed afterwards.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * <P>
 * 展示最近查询记录时要用的类
 * </P>
 */
public class FreightHistory implements Serializable
{
	private static final long serialVersionUID = 1007610635075821665L;
	public String portCode;
	public String portName;
	public int queryType;
	public String freightNo;

	public FreightHistory(String portCode, String portName, int queryType, String freightNo)
	{
		this.portCode = portCode;
		this.portName = portName;
		this.queryType = queryType;
		this.freightNo = freightNo;
	}
}
