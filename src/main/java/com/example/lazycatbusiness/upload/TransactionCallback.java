/*
 * Callback that receives a JSON reply object and may throw any exception.
 */
package com.example.lazycatbusiness.upload;

import org.json.JSONObject;

public interface TransactionCallback {
	public void execute(JSONObject jsonObj) throws Exception;
}
