/*
 * Shared steps for the shop owner's list screens, whose lists sit in ViewPager fragments inside a
 * PullToRefreshLayout. They find the page the user sees, wait for its list to fill, bind rows,
 * read dialog messages, drain started intents, answer alert dialogs and simulate a pull-up. The
 * rest query the stub server's stored records and request log. page and list poll through await,
 * so callers get a view only once its fragment and adapter are ready.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTest;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.R;
import com.refresh.view.PullToRefreshLayout;

import org.robolectric.Shadows;

import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;

/** Helpers for the shop owner's list screens (orders, refunds, coupons). */
abstract class ShopScreens extends AppTest {

	protected MainActivity home() {
		return login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
	}

	/** The view of the pager page the user sees. */
	protected View page(FragmentActivity a) {
		// A one-element array lets the lambda hand back what it found. If several fragments claim
		// to be visible, the last one in the manager's list wins.
		View[] v = new View[1];
		await(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				if (f.getUserVisibleHint() && f.getView() != null) {
					v[0] = f.getView();
				}
			}
			return v[0] != null;
		});
		return v[0];
	}

	/** The list with the given id on the page the user sees, once it holds rows. */
	protected ListView list(FragmentActivity a, int id) {
		ListView l = (ListView) page(a).findViewById(id);
		// An empty list never passes, so this cannot be used on a tab expected to be empty.
		await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
		return l;
	}

	protected View row(ListView l, int position) {
		return l.getAdapter().getView(position, null, l);
	}

	protected static String text(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull(v);
		return ((TextView) v).getText().toString();
	}

	/** The message of the dialog shown last. */
	protected String dialogMessage() {
		// Progress dialogs are read through their shadow; any other dialog is read through the
		// platform message view, and a plain Dialog without one fails here.
		if (dialog() instanceof ProgressDialog) {
			return String.valueOf(Shadows.shadowOf((ProgressDialog) dialog()).getMessage());
		}
		return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Whether the activity started a screen that matches (looking at every start not yet read). */
	protected boolean startedAny(Activity a, Predicate<Intent> p) {
		boolean found = false;
		// getNextStartedActivity removes each intent it returns. Every intent is tested and none
		// is left queued, so later checks see only new starts.
		for (Intent i; (i = Shadows.shadowOf(a).getNextStartedActivity()) != null; ) {
			found |= p.test(i);
		}
		return found;
	}

	/** Clicks a button (DialogInterface.BUTTON_...) of the alert dialog shown last. */
	protected void answer(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		// Idling the main looper runs the work the click posted before the caller checks its
		// effect.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulls the list up from its end and lets go. */
	protected void pullUp(View page) {
		PullToRefreshLayout l = (PullToRefreshLayout) page.findViewById(R.id.refresh_layout);
		ListView list = (ListView) l.getChildAt(1);
		// Selecting the last row puts the list at its end, where a pull-up asks for more.
		list.setSelection(list.getCount() - 1);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down at y 1000 and a move to y 0 drag the finger up by 1000 pixels; the up event lets
		// go. All three share one timestamp.
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1000, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 0, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	protected String field(String collection, String key, String value, String field) {
		return server.find(collection, key, value).get(field).getAsString();
	}

	protected boolean asked(String action) {
		// The trailing & stops an action that merely starts with the given name from matching.
		return server.requests().stream().anyMatch(r -> r.contains("action=" + action + "&"));
	}
}
