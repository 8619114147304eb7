/*
 * Downloads an APK on a background thread and hands it to the system installer. DownloadThread
 * reports progress, finish or failure as messages to a main-looper Handler, so all dialog and
 * toast work runs on the UI thread. The volatile cancelUpdate flag, set by the cancel button, is
 * the only signal the thread polls; apkFile is written by the thread and read by installApk after
 * the finish message.
 */
package com.example.lazycatbusiness.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载新版本安装包（带进度框）到 SD 卡，下载完成后交给系统安装。
 */
public class UpdateManage {

	/** 下载目录（SD卡下） */
	private static final String DOWNLOAD_DIR = "lazycatbusiness/download";
	private static final String DEFAULT_FILE_NAME = "lazycatbusiness.apk";

	/**
	 * Message codes for mHandler; DOWNLOAD carries the percentage in arg1, and DOWNLOAD_FAIL
	 * carries the toast text in obj.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private File apkFile;
	private ProgressDialog mProgressDialog;
	/** 用户点了取消 */
	private volatile boolean cancelUpdate = false;

	/**
	 * Bound to the main looper, so messages are handled on the UI thread whichever thread created
	 * this object or sent them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				if (mProgressDialog != null) {
					mProgressDialog.setProgress(msg.arg1);
				}
				break;
			case DOWNLOAD_FINISH:
				dismissDialog();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				dismissDialog();
				ToastUtils.getInstance().showFaild(mContext, (String) msg.obj);
				break;
			}
		}
	};

	public UpdateManage(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 显示下载进度框并开始下载
	 */
	public void showDownloadDialog() {
		// Reset so that a new download after a cancelled one is not stopped at once.
		cancelUpdate = false;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("正在下载新版本");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
						dialog.dismiss();
					}
				});
		// The dialog is skipped only for a finishing Activity; the download starts either way.
		if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
			mProgressDialog.show();
		}
		new DownloadThread().start();
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void sendFail(String text) {
		mHandler.obtainMessage(DOWNLOAD_FAIL, text).sendToTarget();
	}

	/**
	 * 下载线程：HttpURLConnection 下载到 SD 卡，按百分比报告进度。
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			if (!SDCardUtils.isSDCardEnable()) {
				sendFail("SD卡不可用，无法下载新版本");
				return;
			}
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
				if (!dir.exists() && !dir.mkdirs()) {
					throw new IOException("无法创建目录 " + dir);
				}
				URL url = new URL(apkUrl);
				// The file name comes from the URL path, so downloading the same URL again
				// overwrites the previous file.
				apkFile = new File(dir, getFileName(url));
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(15 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.connect();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					sendFail("下载失败:" + conn.getResponseCode());
					return;
				}
				// getContentLength is -1 when the server sends no length; progress is then never
				// reported and the bar stays at 0.
				long length = conn.getContentLength();
				is = conn.getInputStream();
				fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[4096];
				long count = 0;
				int lastProgress = -1;
				int numread;
				// cancelUpdate is checked before each read, so a cancel takes effect within one 4
				// KB read.
				while (!cancelUpdate && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// count is a long, so count*100 stays correct past about 21 MB; 500,000 of
						// 2,000,000 bytes gives 25. Only changes are sent, so at most 101 progress
						// messages go out.
						int progress = (int) (count * 100 / length);
						if (progress != lastProgress) {
							lastProgress = progress;
							mHandler.obtainMessage(DOWNLOAD, progress, 0).sendToTarget();
						}
					}
				}
				fos.flush();
				if (cancelUpdate) {
					// A cancelled download leaves no partial file and sends no message; the cancel
					// button has already closed the dialog.
					apkFile.delete();
				} else {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (IOException e) {
				e.printStackTrace();
				sendFail("下载失败，请检查网络");
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private static String getFileName(URL url) {
		String path = url.getPath();
		// "/files/app.apk" gives "app.apk"; a path without a .apk name, such as "/download", falls
		// back to DEFAULT_FILE_NAME.
		String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
		if (!name.toLowerCase().endsWith(".apk")) {
			name = DEFAULT_FILE_NAME;
		}
		return name;
	}

	/**
	 * 打开系统安装界面安装下载的文件
	 */
	private void installApk() {
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
