/*
 * Groups a user name, a password and a device number as public strings.
 */
package cn.veltelio.shipping.domain;

/**
 * 登陆请求服务器时参数的加密
 */
public class SafetyCertificate
{
	public String UserName;
	public String Password;
	public String DeviceNo;
}
