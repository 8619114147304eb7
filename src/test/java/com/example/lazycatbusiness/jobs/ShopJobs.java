/*
 * Gives the shop owner's job tests shared steps built on AppTest. fromHome logs in with the stub
 * server's shop account, taps a home tile and returns the screen that tap started. The static
 * helpers bind list rows through the adapter, read texts by view id, and reach Robolectric's
 * shadows for the last started screen, granted permissions and the latest popup. Rows are bound
 * fresh each time, so they reflect the adapter's current data rather than what the list last drew.
 */
package com.example.lazycatbusiness.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTest;
import com.example.lazycatbusiness.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Helpers of the shop owner's job tests (products, library, categories, shop settings, printer). */
abstract class ShopJobs extends AppTest {

	/** Logs the shop owner in through the login screen and opens the home tile's screen. */
	<T extends Activity> T fromHome(int tile, Class<T> type) {
		MainActivity main = loggedIn();
		click(main, tile);
		return next(main, type);
	}

	/** Logs the shop owner in through the login screen (for screens opened directly). */
	MainActivity loggedIn() {
		return login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
	}

	/** A row as the list's adapter binds it. */
	static View row(AbsListView list, int position) {
		// A null convertView makes the adapter build a new row, so rows that are off screen or not
		// yet laid out can still be read.
		return list.getAdapter().getView(position, null, list);
	}

	/** One text of every row. */
	static List<String> texts(AbsListView list, int id) {
		List<String> l = new ArrayList<>();
		// The adapter is checked on every pass, so a list without one yields an empty result
		// instead of failing. With 3 rows, positions 0, 1 and 2 are bound in order.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			l.add(text(row(list, i), id));
		}
		return l;
	}

	static String text(View root, int id) {
		// Fails with a cast error if the id names a view that is not a TextView, and with a null
		// error if the id is not in the tree.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The class of the screen the activity started last, or null (a permission request is no screen). */
	static String lastStarted(Activity a) {
		Intent i = Shadows.shadowOf(a).peekNextStartedActivity();
		// An intent started by action only has no component and counts as no screen; peeking
		// leaves it queued for later reads.
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	static void grant(String... permissions) {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Measures and lays the view out again at its size (a list rebinds its rows). */
	static void layout(View v) {
		// Re-measuring at EXACTLY the current width and height keeps the view's size unchanged.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		// Laying out at the same bounds makes a list bind its visible rows again from its
		// adapter's current data.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}
}
