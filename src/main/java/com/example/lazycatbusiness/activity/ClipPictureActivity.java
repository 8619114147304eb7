/*
 * Loads a downsampled image, lets the user pan and pinch it under a fixed square frame, and cuts
 * out the framed part as a new bitmap. The placement lives in one Matrix. initMatrix sets it once
 * the ImageView has a size, onTouch rebuilds it from a snapshot on every move, and clip() maps the
 * on-screen frame back through its inverse into bitmap pixels. ClipFrameView and clip() share
 * getFrame, so the area drawn is the area cut.
 */
package com.example.lazycatbusiness.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;

/**
 * 裁剪图片：显示 "picPath" 指定的图片，单指拖动、双指缩放，把方框里的部分裁下来。
 * 裁好的 Bitmap 放进 BaseApplication.clipBitmap，并以 EventBus "account_active" 发出
 * （店铺设置的 logo、供应商商品图片、添加商品的图片都从这里接收）。
 */
public class ClipPictureActivity extends BaseActivity implements View.OnTouchListener {
	/** 读入图片的最长边 */
	private static final int MAX_SIZE = 1280;
	/** 裁剪结果的最长边 */
	private static final int OUT_SIZE = 640;
	/**
	 * Gesture states. DRAG starts on the first finger down, ZOOM on a second finger far enough
	 * away, and NONE whenever a finger lifts.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	@ViewInject(R.id.fl_clip)
	private FrameLayout fl_clip;
	@ViewInject(R.id.iv_clip)
	private ImageView iv_clip;

	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken at the start of a gesture. Each move replaces matrix with this snapshot plus
	 * the total change since then, instead of adding up per-event steps.
	 */
	private Matrix savedMatrix = new Matrix();
	/** 图片已按方框摆好（界面有了大小之后） */
	private boolean matrixReady;
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		ViewUtils.inject(this);
		// A missing "picPath" or an undecodable file gives null, and the screen then closes with a
		// toast.
		bitmap = loadBitmap(getIntent().getStringExtra("picPath"));
		if (bitmap == null) {
			ToastUtils.getInstance().showMsg(this, "选择图片文件出错");
			finish();
			return;
		}
		iv_clip.setImageBitmap(bitmap);
		iv_clip.setOnTouchListener(this);
		fl_clip.addView(new ClipFrameView(this), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The view has no size yet in onCreate, so the first layout with a nonzero size places the
		// image. matrixReady stops later layouts from resetting the user's pan and zoom.
		iv_clip.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (!matrixReady && right - left > 0 && bottom - top > 0) {
					initMatrix(right - left, bottom - top);
				}
			}
		});
	}

	@OnClick({ R.id.tv_clip_cancel, R.id.tv_clip_ok })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clip_cancel:
			finish();
			break;
		case R.id.tv_clip_ok:
			Bitmap clipped = clip();
			// The same bitmap is both stored in BaseApplication and posted with the
			// "account_active" tag.
			BaseApplication.clipBitmap = clipped;
			EventBus.getDefault().post(clipped, "account_active");
			finish();
			break;
		}
	}

	/**
	 * 方框：居中的正方形，边长为较短边的 80%
	 */
	private static RectF getFrame(int width, int height) {
		// Example: a 1080×1920 view gives side 864, left 108 and top 528.
		float side = Math.min(width, height) * 0.8f;
		float left = (width - side) / 2;
		float top = (height - side) / 2;
		return new RectF(left, top, left + side, top + side);
	}

	/**
	 * 图片缩放到正好盖住方框，居中
	 */
	private void initMatrix(int width, int height) {
		RectF frame = getFrame(width, height);
		// The larger ratio makes the shorter image side fill the frame. Example: frame 864 on a
		// 1280×960 bitmap gives ratios 0.675 and 0.9, so the scale is 0.9 and the image becomes
		// 1152×864, overflowing only horizontally.
		float scale = Math.max(frame.width() / bitmap.getWidth(),
				frame.height() / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(scale, scale);
		// Centres the scaled image in the view, which also centres it on the frame because the
		// frame is centred.
		matrix.postTranslate((width - bitmap.getWidth() * scale) / 2,
				(height - bitmap.getHeight() * scale) / 2);
		iv_clip.setImageMatrix(matrix);
		matrixReady = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches before placement are consumed but ignored, since initMatrix would overwrite any
		// change anyway.
		if (!matrixReady) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Finger spacings of 10 px or less are ignored, because that distance later becomes
			// the divisor in the zoom ratio.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. A finger still down does nothing until the next
			// ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the spacing at gesture start and applied around the
					// midpoint captured then. Example: 200 px growing to 300 px gives 1.5×.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		iv_clip.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 裁下方框里的部分（界面还没有大小时取图片中间的正方形），最长边缩到 OUT_SIZE 以内
	 */
	private Bitmap clip() {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int x, y, w, h;
		RectF rect = null;
		if (matrixReady) {
			rect = getFrame(iv_clip.getWidth(), iv_clip.getHeight());
			Matrix inverse = new Matrix();
			matrix.invert(inverse);
			// Maps the view-space frame into bitmap pixels. intersect then clamps it to the bitmap
			// bounds.
			inverse.mapRect(rect);
			// When there is no overlap, intersect returns false and leaves rect unchanged. It is
			// therefore nulled, which forces the centred fallback.
			if (!rect.intersect(0, 0, bw, bh)) {
				// 图片被拖出了方框
				rect = null;
			}
		}
		if (rect != null && rect.width() >= 1 && rect.height() >= 1) {
			x = Math.round(rect.left);
			y = Math.round(rect.top);
			// Rounding can push x+w one pixel past the edge, and min keeps createBitmap in bounds.
			// Example: left 99.6 gives x=100, and width 900.6 rounds to 901; with bw 1000, w
			// becomes 900.
			w = Math.min(Math.round(rect.width()), bw - x);
			h = Math.min(Math.round(rect.height()), bh - y);
		} else {
			// Fallback: the centred square of the shorter side. Example: 1280×960 gives x=160, y=0
			// and a 960×960 square.
			int side = Math.min(bw, bh);
			x = (bw - side) / 2;
			y = (bh - side) / 2;
			w = side;
			h = side;
		}
		Bitmap clipped = Bitmap.createBitmap(bitmap, x, y, w, h);
		int max = Math.max(w, h);
		if (max > OUT_SIZE) {
			// Keeps the aspect ratio with integer division. Example: 960×960 becomes 640×640, and
			// 900×600 becomes 640×426.
			clipped = Bitmap.createScaledBitmap(clipped, w * OUT_SIZE / max,
					h * OUT_SIZE / max, true);
		}
		return clipped;
	}

	/**
	 * 读入图片（缩小到最长边不超过 MAX_SIZE）
	 */
	private Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only dimensions. sample then doubles until the longer side
		// divided by it fits MAX_SIZE. Example: 4000 px gives 4000, then 2000, then 1000, so
		// sample is 4.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 盖在图片上的方框：框外变暗，框线为白色
	 */
	private static class ClipFrameView extends View {
		private final Paint shadePaint = new Paint();
		private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClipFrameView(Context context) {
			super(context);
			shadePaint.setColor(0x99000000);
			linePaint.setColor(0xFFFFFFFF);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int width = getWidth();
			int height = getHeight();
			RectF frame = getFrame(width, height);
			// Four rectangles darken everything outside the frame: a top band, a bottom band, and
			// left and right strips. The border is stroked last.
			canvas.drawRect(0, 0, width, frame.top, shadePaint);
			canvas.drawRect(0, frame.bottom, width, height, shadePaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
			canvas.drawRect(frame.right, frame.top, width, frame.bottom, shadePaint);
			canvas.drawRect(frame, linePaint);
		}
	}
}
