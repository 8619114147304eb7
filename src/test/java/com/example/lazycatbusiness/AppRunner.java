/*
 * Used by the app's tests through RunWith; it keeps Robolectric's per-method class loading setup
 * and only adds one package exclusion.
 */
package com.example.lazycatbusiness;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that takes org.apache.http from HttpClient 4.5 on the class path rather than the few old
 * copies of its classes inside the Android jar, which the app's HttpClient calls would otherwise meet.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquirePackage leaves org.apache.http to the normal class path instead of the
		// sandbox loader.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
