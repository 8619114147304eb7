// Stand-in for AndroidEventBus's @Subscriber (not served by any registry): marks a one-parameter
// method that EventBus calls with the events posted under its tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {

	/** The tag of post(event) and of a @Subscriber without tag. */
	String DEFAULT_TAG = "default_tag";

	/**
	 * Unlike AndroidEventBus, this stub has no mode attribute, so delivery always runs on the main
	 * thread.
	 */
	String tag() default DEFAULT_TAG;
}
