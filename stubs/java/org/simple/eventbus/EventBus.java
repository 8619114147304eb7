// Stand-in for AndroidEventBus's EventBus (not served by any registry): delivers a posted event
// to the @Subscriber methods of the registered objects whose tag is the same and whose parameter
// type accepts the event, on the main thread, in registration order; as the library's default mode
// does, the delivery is queued on the main looper, also when posted from the main thread.
package org.simple.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class EventBus {

	private static final String TAG = "EventBus";

	private static final EventBus DEFAULT = new EventBus();

	/** A registered object and its subscriber methods. */
	private static final class Registration {
		final Object subscriber;
		final List<Method> methods;

		Registration(Object subscriber, List<Method> methods) {
			this.subscriber = subscriber;
			this.methods = methods;
		}
	}

	private final List<Registration> registrations = new ArrayList<Registration>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		synchronized (registrations) {
			if (find(subscriber) >= 0) {
				return;
			}
			registrations.add(new Registration(subscriber, subscriberMethods(subscriber.getClass())));
		}
	}

	public void unregister(Object subscriber) {
		synchronized (registrations) {
			int index = find(subscriber);
			if (index >= 0) {
				registrations.remove(index);
			}
		}
	}

	public void post(Object event) {
		post(event, Subscriber.DEFAULT_TAG);
	}

	public void post(final Object event, final String tag) {
		if (event == null) {
			return;
		}
		// Every event is queued to the main looper here; the library would instead follow each
		// subscriber's thread mode, which this stub does not read.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(event, tag);
			}
		});
	}

	private void deliver(Object event, String tag) {
		List<Registration> snapshot;
		synchronized (registrations) {
			snapshot = new ArrayList<Registration>(registrations);
		}
		for (Registration registration : snapshot) {
			for (Method method : registration.methods) {
				if (!method.getAnnotation(Subscriber.class).tag().equals(tag)
						|| !boxed(method.getParameterTypes()[0]).isInstance(event)) {
					continue;
				}
				synchronized (registrations) {
					// an earlier subscriber may have unregistered this one
					if (find(registration.subscriber) < 0) {
						break;
					}
				}
				try {
					method.invoke(registration.subscriber, event);
				} catch (InvocationTargetException e) {
					Log.e(TAG, "subscriber " + method + " failed", e.getCause());
				} catch (IllegalAccessException e) {
					Log.e(TAG, "cannot call " + method, e);
				}
			}
		}
	}

	private int find(Object subscriber) {
		for (int i = 0; i < registrations.size(); i++) {
			if (registrations.get(i).subscriber == subscriber) {
				return i;
			}
		}
		return -1;
	}

	/** The @Subscriber methods with one parameter, of the class and its superclasses up to the
	 *  framework's; a method overridden in a subclass counts once. */
	private static List<Method> subscriberMethods(Class<?> type) {
		List<Method> methods = new ArrayList<Method>();
		Set<String> seen = new HashSet<String>();
		for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.isBridge() || method.isSynthetic()
						|| method.getAnnotation(Subscriber.class) == null
						|| method.getParameterTypes().length != 1) {
					continue;
				}
				String signature = method.getName() + Arrays.toString(method.getParameterTypes());
				if (seen.add(signature)) {
					method.setAccessible(true);
					methods.add(method);
				}
			}
		}
		return methods;
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("android.") || name.startsWith("androidx.");
	}

	private static Class<?> boxed(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == byte.class) {
			return Byte.class;
		}
		return Character.class;
	}
}
