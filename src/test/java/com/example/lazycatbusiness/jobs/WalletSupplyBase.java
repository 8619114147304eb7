/*
 * Shared helpers for the wallet and supplier job tests, built on AppTest's await, click, started
 * and server. Every action that can post work to the main thread, such as a click, a dialog
 * button, an activity result or a touch, ends with idle(), so the next lookup sees its effects.
 * Lookups that depend on a layout pass or a late load (tap, page, awaitRows) poll through await
 * instead of reading once. Row, popup and dialog helpers read the views Robolectric keeps for
 * lists, window roots and the latest AlertDialog. picture and galleryPicks together fake a picked
 * image from file to result.
 */
package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TextView;

import com.example.lazycatbusiness.AppTest;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Helpers of the wallet and supplier job tests (section H and I). */
abstract class WalletSupplyBase extends AppTest {

	/**
	 * Runs the tasks already queued on the main Looper, so posted callbacks and adapter updates
	 * have happened before the test reads the screen.
	 */
	protected void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a view (a pager page's view appears after a layout pass) and clicks it. */
	protected void tap(Activity a, int id) {
		// Requires isShown as well as presence: a view can exist in the hierarchy while its pager
		// page or a parent is still hidden.
		await(() -> a.findViewById(id) != null && a.findViewById(id).isShown());
		click(a, id);
	}

	protected void tap(View v) {
		// Fails with a plain assertion rather than a NullPointerException when a lookup returned
		// null.
		assertNotNull(v);
		v.performClick();
		idle();
	}

	protected String text(Activity a, int id) {
		// The cast means the id must name a TextView or a subclass such as Button or EditText, and
		// a missing id throws a NullPointerException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Searches under a row or popup root instead of the activity window.
	 */
	protected String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The pager page (nested in a main page) of that class whose "param1" argument is type. */
	@SuppressWarnings("unchecked")
	protected <F extends Fragment> F page(FragmentActivity a, Class<F> type, int param) {
		// One-element array so the lambda given to await can hand its match back out, since
		// captured locals must be effectively final.
		Fragment[] found = new Fragment[1];
		await(() -> {
			// Top-level fragments plus one level of their children, the level where main pages
			// hold their pager pages; deeper nesting is never searched. They go into a new list so
			// the manager's own list is never changed.
			List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
			for (Fragment main : a.getSupportFragmentManager().getFragments())
				all.addAll(main.getChildFragmentManager().getFragments());
			// If several fragments match, the last in this order wins. A match also needs its view
			// created, so a page built but not yet laid out keeps the poll going.
			for (Fragment f : all)
				if (type.isInstance(f) && f.getArguments() != null && f.getArguments().getInt("param1") == param
						&& f.getView() != null)
					found[0] = f;
			return found[0] != null;
		});
		// The unchecked cast holds because type.isInstance was checked for the stored fragment.
		return (F) found[0];
	}

	/** The list's row at pos, as laid out on screen (or bound afresh when off screen). */
	protected View row(AbsListView lv, int pos) {
		idle();
		// Turns the adapter position into a child index: with the first visible position at 3 and
		// pos 5, child 2 is returned.
		int i = pos - lv.getFirstVisiblePosition();
		if (i >= 0 && i < lv.getChildCount())
			return lv.getChildAt(i);
		// Positions outside the laid-out children get a view bound afresh by the adapter, with no
		// view to reuse, rather than one of the list's children.
		return lv.getAdapter().getView(pos, null, lv);
	}

	protected void awaitRows(AbsListView lv, int count) {
		// Matches only at exactly count items, so a load that is still growing or has passed that
		// count keeps the poll going.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
	}

	/** Taps a list row (what the user's tap on it does). */
	protected void tapRow(AbsListView lv, int pos) {
		// performItemClick hands the row, position and adapter id to the list's item click
		// listener, rather than clicking the row view itself.
		lv.performItemClick(row(lv, pos), pos, lv.getAdapter().getItemId(pos));
		idle();
	}

	/** A view of a shown popup window (the last window that has it). */
	protected View popupView(int id) {
		idle();
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		String[] names = g.getViewRootNames();
		// Walks window roots from the last one back, so the newest window holding that id wins
		// over the activity beneath it.
		for (int i = names.length - 1; i >= 0; i--) {
			View v = g.getRootView(names[i]).findViewById(id);
			if (v != null)
				return v;
		}
		throw new AssertionError("no popup with that view");
	}

	/** The message of the shown AlertDialog, after pressing its button. */
	protected String answer(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		// Read before the click because the button may dismiss the dialog; String.valueOf turns a
		// missing message into "null" rather than throwing.
		String message = String.valueOf(Shadows.shadowOf(d).getMessage());
		d.getButton(button).performClick();
		idle();
		return message;
	}

	protected String confirm() {
		return answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** A small PNG on the device's storage, as a camera or gallery would leave it. */
	protected File picture(String name) throws Exception {
		File f = new File(android.os.Environment.getExternalStorageDirectory(), name);
		// mkdirs creates any subfolders given in name, such as a camera folder before the file
		// name.
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		// Index i maps to column i % 40 and row i / 40, for example i 45 is column 5, row 1, and
		// adding i gives each pixel a different colour.
		for (int i = 0; i < 40 * 30; i++)
			img.setRGB(i % 40, i / 40, 0x3366CC + i);
		ImageIO.write(img, "png", f);
		return f;
	}

	/** The gallery's answer to the app's ACTION_GET_CONTENT request: the picked file. */
	protected void galleryPicks(Activity a, File f) {
		Intent asked = started(a);
		// The intent the activity started is sent back to it with RESULT_OK and the file's Uri as
		// data, reaching the app's result handling.
		Shadows.shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		idle();
	}

	/** A finger's pull up over a pull-to-refresh list, let go far enough to ask for the next page. */
	protected void pullUp(View layout) {
		// Idles first so the layout has been measured; before that, getWidth and getHeight are 0.
		idle();
		long t = SystemClock.uptimeMillis();
		// Starts in the middle, 5 px above the bottom edge, then moves up 40 px every 20 ms for
		// ten steps and lifts 400 px higher at 240 ms.
		float x = layout.getWidth() / 2f, y = layout.getHeight() - 5f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y - 400, 0));
		idle();
	}

	protected int count(String pathPart) {
		// Counts the recorded stub server requests that contain pathPart anywhere, so a short part
		// can match several endpoints.
		return (int) server.requests().stream().filter(r -> r.contains(pathPart)).count();
	}
}
