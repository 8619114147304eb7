/*
 * Registers every page with the default EventBus for its whole lifetime.
 */
package com.example.lazycatbusiness.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.simple.eventbus.EventBus;

/**
 * Base of the supplier pages. Each page is registered with EventBus from onCreate to onDestroy,
 * so its @Subscriber methods receive events without registering themselves.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// Unregistering in onDestroy matches the registration in onCreate, so the bus no longer
		// holds a destroyed page.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
