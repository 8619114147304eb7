/*
 * Common base that ties each screen's lifetime to the event bus and the app-wide activity list. It
 * also adds two shortcuts for opening another screen by class.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.lazycatbusiness.util.ExitAppUtils;

import org.simple.eventbus.EventBus;

/**
 * Base of every screen. Each screen is registered with EventBus from onCreate to onDestroy, so
 * its @Subscriber methods receive events without registering themselves, and is recorded in
 * ExitAppUtils, whose exit() closes every open screen.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		ExitAppUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering happens before super.onDestroy, so no event is delivered to a screen that
		// is being torn down.
		EventBus.getDefault().unregister(this);
		ExitAppUtils.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 跳转到cls
	 */
	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 跳转到cls，keys[i]对应的值为values[i]，都以String传递
	 */
	public void startActivity(Class<?> cls, String[] keys, String[] values) {
		Intent intent = new Intent(this, cls);
		// Keys and values are paired by index. values must be at least as long as keys, or an
		// ArrayIndexOutOfBoundsException is thrown; extra values are ignored.
		for (int i = 0; i < keys.length; i++) {
			intent.putExtra(keys[i], values[i]);
		}
		startActivity(intent);
	}
}
