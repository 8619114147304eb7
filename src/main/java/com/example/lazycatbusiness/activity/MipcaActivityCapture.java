/*
 * Scans barcodes and QR codes from the live camera preview, one frame at a time. onResume opens
 * the camera and a background decode thread, and onPause tears both down; the surface callbacks
 * start the preview once a surface exists. Each frame goes from onPreviewFrame to decodeHandler,
 * and the outcome comes back to mainHandler. A miss requests one more frame. A hit closes the
 * camera, posts the trimmed text under "express_result" and finishes. When continuous focus is
 * unavailable, mainHandler re-triggers autofocus every two seconds.
 */
package com.example.lazycatbusiness.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.util.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 扫一扫：相机预览画面逐帧交给 zxing 解码（条形码、二维码），扫到后把内容以 EventBus
 * "express_result" 发出并关闭界面。也可以点"手动输入条码"进入 GetTextEditActivity，
 * 那里输入后发出 "express_result" 和 "express_finish"，本界面收到后者即关闭。
 */
public class MipcaActivityCapture extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * DECODE goes to decodeHandler and the other three go to mainHandler; each handler switches on
	 * its own codes, so the values only need to differ within one handler.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private static final int AUTO_FOCUS = 4;

	@ViewInject(R.id.iv_left)
	private ImageView head_left;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.preview_view)
	private SurfaceView preview_view;

	/**
	 * Null while closed or after a failed open; every method that uses it checks for null first.
	 */
	private Camera camera;
	/**
	 * Set by the first surfaceCreated or surfaceChanged and cleared by surfaceDestroyed; onResume
	 * reads it to start the preview itself when the surface survived the pause.
	 */
	private boolean hasSurface;
	/**
	 * True only between a successful startPreview and closeCamera; it blocks a second start, and
	 * requestPreviewFrame and autoFocus do nothing while it is false.
	 */
	private boolean previewing;
	/** 预览帧的宽高（相机原始方向） */
	private int previewWidth, previewHeight;
	/** 相机不支持连续对焦时，每隔两秒对焦一次 */
	private boolean autoFocusLoop;
	/**
	 * Recreated on every resume and quit on pause, and decodeHandler is nulled with it, so frames
	 * arriving after the pause are dropped in onPreviewFrame.
	 */
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread, in decodeText; its hints are set once in onCreate.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	/** 主线程：解码结果与定时对焦 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECODE_SUCCEEDED:
				handleResult((String) msg.obj);
				break;
			// A miss asks for just the next frame, so scanning continues until a result arrives or
			// the activity pauses.
			case DECODE_FAILED:
				requestPreviewFrame();
				break;
			// These are the delayed re-triggers that autoFocus posts after each focus attempt.
			case AUTO_FOCUS:
				autoFocus();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		ViewUtils.inject(this);
		head_title.setText("扫一扫");
		// CHARACTER_SET tells zxing which encoding to use when reading byte-mode contents.
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		multiFormatReader.setHints(hints);
		preview_view.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		// Either order works: if the surface does not exist yet, surfaceCreated starts the preview
		// later, and startPreview returns early while camera is null or already previewing.
		openCamera();
		if (hasSurface) {
			startPreview(preview_view.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// Pending results and focus retries are removed first, so none of them runs against the
		// camera released below.
		mainHandler.removeCallbacksAndMessages(null);
		closeCamera();
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		super.onPause();
	}

	@OnClick({ R.id.iv_left, R.id.ll_input_code })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_input_code:// 手动输入条码
			startActivity(GetTextEditActivity.class);
			break;
		}
	}

	/**
	 * 手动输入条码完成，结束扫描
	 */
	@Subscriber(tag = "express_finish")
	public void finishScan(String tag) {
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceCreated and surfaceChanged can both arrive for one surface; the flag makes the
		// first one start the preview and the second a no-op.
		if (!hasSurface) {
			hasSurface = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (!hasSurface) {
			hasSurface = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 一帧预览画面（NV21，前 width*height 个字节是亮度），交给解码线程
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decodeHandler == null || data == null) {
			return;
		}
		// The preview size travels in arg1 and arg2 and the frame array is passed itself, so the
		// decode thread reads no activity fields for them.
		decodeHandler.obtainMessage(DECODE, previewWidth, previewHeight, data)
				.sendToTarget();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			// Camera.open returns null when there is no back-facing camera and throws a
			// RuntimeException when the camera is busy or not permitted; both paths show a toast
			// and leave camera null.
			camera = Camera.open();
			if (camera == null) {
				ToastUtils.getInstance().showFaild(this, "没有找到相机");
				return;
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Reset on every open. Continuous picture focus needs no calls; auto focus focuses
			// once per call and so needs the timed loop; with neither, the default mode stays.
			autoFocusLoop = false;
			if (focusModes != null) {
				if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					autoFocusLoop = true;
				}
			}
			camera.setParameters(parameters);
			// Read back after setParameters; these raw landscape dimensions are what the decoder
			// gets, whatever the display rotation.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// 竖屏显示
			camera.setDisplayOrientation(90);
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
			ToastUtils.getInstance().showFaild(this, "打开相机失败，请检查是否允许使用相机");
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Must be set before the two calls below, which both return early while it is false.
			previewing = true;
			requestPreviewFrame();
			autoFocus();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any pending one-shot callback before the preview stops and the camera is
			// released; nulling camera afterwards lets openCamera open a new one on the next
			// resume.
			camera.setPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
	}

	/**
	 * 要下一帧画面
	 */
	private void requestPreviewFrame() {
		if (camera != null && previewing) {
			// A one-shot callback delivers exactly one onPreviewFrame per request, so only one
			// frame is queued for decoding at a time.
			camera.setOneShotPreviewCallback(this);
		}
	}

	private void autoFocus() {
		// With continuous focus autoFocusLoop is false, so no loop starts.
		if (camera != null && previewing && autoFocusLoop) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						// The next attempt is rescheduled whether focusing succeeded or not.
						mainHandler.sendEmptyMessageDelayed(AUTO_FOCUS, 2000);
					}
				});
			} catch (RuntimeException e) {
				e.printStackTrace();
				// A throwing call is retried after the same delay instead of ending the loop.
				mainHandler.sendEmptyMessageDelayed(AUTO_FOCUS, 2000);
			}
		}
	}

	/**
	 * 解码线程：先按原方向找，找不到再把画面转 90 度找（竖着拿手机扫横的条形码时，
	 * 条码在原始画面里是竖的）
	 */
	private void decode(byte[] data, int width, int height) {
		String text = decodeText(data, width, height);
		if (text == null) {
			// Only the first width*height bytes, the luminance plane, are rotated.
			byte[] rotated = new byte[width * height];
			// When the buffer is shorter than one luminance plane, the rotated attempt is skipped
			// so the copy cannot read past the end.
			if (data.length >= width * height) {
				// Rotates clockwise. Source pixel (x, y) lands in row x, column height-1-y of a
				// height-wide image. With width 4 and height 2, pixel (0,0) goes to index 1 and
				// pixel (3,1) to index 6.
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						rotated[x * height + height - y - 1] = data[y * width + x];
					}
				}
				// Width and height are swapped for the rotated image.
				text = decodeText(rotated, height, width);
			}
		}
		if (text != null) {
			// Results return to the main thread because handleResult touches the camera and
			// finishes the activity.
			mainHandler.obtainMessage(DECODE_SUCCEEDED, text).sendToTarget();
		} else {
			mainHandler.sendEmptyMessage(DECODE_FAILED);
		}
	}

	private String decodeText(byte[] data, int width, int height) {
		try {
			// Crops nothing and does not mirror: the whole width*height frame is the area
			// searched.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
					width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Result result = multiFormatReader.decodeWithState(bitmap);
			return result.getText();
		} catch (Exception e) {
			// NotFoundException 等：这一帧里没有可识别的码
			return null;
		} finally {
			// Runs after hits and misses alike, clearing reader state before the next frame.
			multiFormatReader.reset();
		}
	}

	/**
	 * 扫到了：发给等待结果的界面并关闭
	 */
	private void handleResult(String text) {
		// An empty result counts as a miss, and scanning continues.
		if (TextUtils.isEmpty(text)) {
			requestPreviewFrame();
			return;
		}
		// Closed before posting and finishing, so no further frames are requested.
		closeCamera();
		EventBus.getDefault().post(text.trim(), "express_result");
		finish();
	}
}
