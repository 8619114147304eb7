/*
 * Keeps process-wide static state: itself after onCreate, and the cookie map that
 * HttpClientManager reads and fills.
 */
package com.example.lazycatbusiness.upload;

import android.app.Application;

import java.util.HashMap;

public class MyApplication extends Application{
	
	public static MyApplication mContext;
	
	public static HashMap<String, String> SessionMap = new HashMap<String, String>();
	
	public static Object sendData;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = this ;
		
	}

}
