/*
 * Posts a copy of sendMap to ExtendConstants.SERVER_ADDRESS plus transId through the shared
 * HttpClientManager and returns httpDoPost's text; a null sendMap throws NullPointerException.
 */
package com.example.lazycatbusiness.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易通讯：把交易号对应的请求提交到服务端，返回服务端的 JSON 文本
 */
public class CSIICommunicationAction {

	public static String getHttpReturn(String transId, Map<String, ? extends Object> sendMap) {
		return HttpClientManager.getInstance().httpDoPost(ExtendConstants.SERVER_ADDRESS + transId,
				new HashMap<String, Object>(sendMap));
	}
}
