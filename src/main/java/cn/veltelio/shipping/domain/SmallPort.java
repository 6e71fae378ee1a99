/*
 * Serializable terminal entry with a code, a name and a NameLang; the field names keep the
 * Termianl spelling.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * <P>
 * 小地点请求得到的jsonArray数据转换成的类<br/>
 * 同时将其作为一个对象缓存到了本地
 * </P>
 */
public class SmallPort implements Serializable
{
	private static final long serialVersionUID = 8056256847706951869L;
	public String TermianlCode;
	public String TermianlName;
	public String TermianlNameLang;
}
