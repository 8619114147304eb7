/*
 * Clips the ImageView's normal drawing to the largest circle that fits inside the padding, centred
 * in the content area.
 */
package com.example.lazycatbusiness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像)：把图片裁剪成视图内切圆
 */
public class CircleImageView extends ImageView {
	/**
	 * Reused and reset on every draw instead of allocating a new path for each frame.
	 */
	private Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (getDrawable() == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		// For 200×120 content the radius is 60, with the circle centred in the middle of the
		// content.
		float radius = Math.min(width, height) / 2f;
		clipPath.reset();
		clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height
				/ 2f, radius, Path.Direction.CW);
		// Saving and restoring keeps the clip from affecting anything drawn after this view.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
