/*
 * An EditText whose onFocusChanged override passes each new focus state to one optional
 * OnForcusChangeDateListener; only the listener most recently set through
 * setOnForcusChangeDateListener is kept.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports a selected state to an optional OnForcusChangeDateListener, and then
 * whether it has the focus each time that changes.
 */
public class FocusChangeDateEditText extends EditText {

	private OnForcusChangeDateListener onForcusChangeDateListener;
	
	public FocusChangeDateEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		boolean selected = isSelected();
		if(onForcusChangeDateListener != null)
			onForcusChangeDateListener.selectedDate(selected);
	}

	public FocusChangeDateEditText(Context context, AttributeSet attrs) {
		// The shorter constructors chain here with the platform's editTextStyle attribute, so
		// instances inflated from XML and instances built in code both get normal EditText
		// styling.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public FocusChangeDateEditText(Context context) {
		this(context, null);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// super runs first so the platform's focus handling is done before the listener sees the
		// new state. With no listener set, focus changes are not reported.
		if(onForcusChangeDateListener != null)
			onForcusChangeDateListener.selectedDate(focused);
	}

	public void setOnForcusChangeDateListener(
			OnForcusChangeDateListener onForcusChangeDateListener) {
		this.onForcusChangeDateListener = onForcusChangeDateListener;
	}

	public interface OnForcusChangeDateListener{
		public void selectedDate(boolean selected);
	}
}
