/*
 * Constants for the networking code: canned JSON error replies, known server error texts, request
 * method codes and timeouts in milliseconds.
 */
package com.example.lazycatbusiness.upload;

public class ExtendConstants {
	
	public static final String SERVER_ADDRESS = "http://";
	
	public static final String LOGING_OUT_RJCODE = "role.invalid_user";
	
	/**
	 * Each error text is a JSON object with the message under an empty key and a _RejCode field,
	 * and HttpClientManager returns it in place of a server body.
	 */
	public static final String COMMUNICATE_ERROR = "{\"\":\"通讯异常，请稍后再试\",\"_RejCode\":\"com.csii.zxyh.ui.timeout\"}";
	
	public static final String COMMUNICATE_ERROR_TIMEOUT = "{\"\":\"通讯超时\",\"_RejCode\":\"com.csii.zxyh.ui.timeout\"}";
	
	public static final String COMMUNICATE_NETERROR = "{\"\":\"网络连接异常，请检查网络\",\"_RejCode\":\"com.csii.zxyh.ui.timeout\"}";
	
	public static final String strUserAgent = "CSII-MOBILE-EBANK MBL.ANDROID";


	public static final String Error_Service_Restart = "service id is null for {http://schemas.xmlsoap.org/soap/envelope/}Fault";
	
	public static final String Error_Service_SystemZXYHRestart = "Unknown content type 'text/html; charset=utf-8'";
	
	public static final String Error_Service_peError = "pe.error.undefined";
	
	public static final String Error_Service_SystemInnerError = "系统内部错误";
	
	public static final String ReturnCode_loginOut = "0009";
	
	public static final int METHOD_GET = 1;
	
	public static final int METHOD_POST = 2;
	
	// CONNECTIONTIMEOUT用于获取链接对象的超时时间，在做链接时也用CONNECTIONTIMEOUT参数
	public static final int CONNECTIONTIMEOUT = 30000;// 单位毫秒
	
	// REQUESTTIMEOUT用于获取执行请求的链接对象超时时间
	public static final int REQUESTTIMEOUT = 300000;// 单位毫秒
	
	
	/**
	 * HttpClientManager uses CONNECTIONTIMEOUT and REQUESTTIMEOUT, not these two.
	 */
	public static final int CONNECTION_TIMEOUT = 20000;//超时时间，单位ms
	public static final int SO_TIMEOUT = 60000;
	
}
