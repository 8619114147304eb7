// Stand-in for the Weipos POS SDK's WeiposImpl (cn.weipass.pos.sdk.impl, not served by any
// registry): init reports onError (not a Weipos device) unless the system property
// "weipos.present" is "true"; then the services open, and the printer appends what is printed
// to the file named by the system property "weipos.printer.file".
package cn.weipass.pos.sdk.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;

public class WeiposImpl implements Weipos {

	private static final WeiposImpl INSTANCE = new WeiposImpl();

	private volatile boolean initialized;

	private WeiposImpl() {
	}

	public static Weipos as() {
		return INSTANCE;
	}

	@Override
	public void init(Context context, final OnInitListener listener) {
		final boolean present = "true".equals(System.getProperty("weipos.present"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (present) {
					initialized = true;
					listener.onInitOk();
				} else {
					listener.onError("not a Weipos device");
				}
			}
		});
	}

	@Override
	public String getDeviceInfo() {
		// This is a fixed device type, whatever the machine; on a device the SDK reports that
		// device's own info.
		return initialized ? "{\"deviceType\":\"2\"}" : null;
	}

	@Override
	public Printer openPrinter() {
		if (!initialized) {
			throw new IllegalStateException("WeiposImpl is not initialized");
		}
		return new FilePrinter();
	}

	@Override
	public Scanner openScanner() {
		return initialized ? new Scanner() {
		} : null;
	}

	@Override
	public Sonar openSonar() {
		return initialized ? new Sonar() {
		} : null;
	}

	@Override
	public ServiceManager openServiceManager() {
		return initialized ? new ServiceManager() {
		} : null;
	}

	@Override
	public void destroy() {
		initialized = false;
	}

	/** Appends the printed text to the file named by "weipos.printer.file" (UTF-8). */
	private static class FilePrinter implements Printer {

		private final Handler main = new Handler(Looper.getMainLooper());
		private OnEventListener listener;
		/** The job's result, reported once after the prints made in one go. */
		private String failure;
		private boolean reportPending;

		@Override
		public void setOnEventListener(OnEventListener listener) {
			this.listener = listener;
		}

		@Override
		public synchronized void printText(String content, FontFamily fontFamily,
				FontSize fontSize, FontStyle fontStyle, Gravity gravity) {
			// Font family, size, style and gravity are ignored, and only the text reaches the
			// file; a device's printer lays the text out with them.
			String path = System.getProperty("weipos.printer.file");
			if (path != null && content != null) {
				try {
					OutputStream out = new FileOutputStream(new File(path), true);
					try {
						out.write(content.getBytes("UTF-8"));
					} finally {
						out.close();
					}
				} catch (IOException e) {
					failure = e.getMessage() != null ? e.getMessage() : e.toString();
				}
			}
			if (!reportPending) {
				reportPending = true;
				main.post(new Runnable() {
					@Override
					public void run() {
						report();
					}
				});
			}
		}

		private void report() {
			String error;
			synchronized (this) {
				error = failure;
				failure = null;
				reportPending = false;
			}
			if (listener != null) {
				if (error == null) {
					listener.onEvent(EVENT_OK, "");
				} else {
					listener.onEvent(EVENT_PRINT_FAILD, error);
				}
			}
		}
	}
}
