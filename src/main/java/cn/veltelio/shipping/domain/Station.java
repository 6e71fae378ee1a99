/*
 * Serializable station entry with country code, name, NameLang and station number, all as strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * <P>
 * 大地点请求得到的jsonArray数据转换成的类<br/>
 * 同时将其作为一个对象缓存到了本地
 * </P>
 */
public class Station implements Serializable
{
	private static final long serialVersionUID = 4759287563445118818L;
	public String CountryCode;
	public String StationName;
	public String StationNameLang;
	public String StationNumber;
}
