/*
 * Starts the server replacement and the launcher screen, then opens each screen the app starts by
 * itself while new ones keep coming. It prints the last screen's class name and visible texts,
 * using a TextView's hint when its text is empty.
 */
package com.example.lazycatbusiness;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import stubserver.StubServer;

/**
 * The host's part for the README's start command: starts the server replacement, starts the app from its
 * launcher under Robolectric, follows the screens it opens by itself and prints the one it reaches.
 */
@RunWith(AppRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 15 s are allowed for the first screen change and 3 s after each later one. Example: a
		// change at second 2 ends the loop near second 5 unless another follows.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				end = System.currentTimeMillis() + 3000;
			}
			Thread.sleep(20);
		}
		StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void texts(View v, StringBuilder out) {
		// A hidden view is skipped with its whole subtree.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
			if (text != null && text.length() > 0) {
				out.append("  ").append(text).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
