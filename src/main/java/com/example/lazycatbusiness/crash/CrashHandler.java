/*
 * Replaces the default handler for uncaught exceptions so that a crash is written to a log file
 * and the app then shuts down. getInstance gives the shared object, and init must run first, since
 * it stores the context and sets the log directories that saveCrashInfoToFile needs. On a crash
 * the report is saved, the handler waits two seconds, and then exits the app.
 */
package com.example.lazycatbusiness.crash;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.example.lazycatbusiness.util.ExitAppUtils;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.SDCardUtils;
import com.example.lazycatbusiness.util.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final boolean DEBUG = true;
	public static final String TAG = "CrashHandler";

	private static CrashHandler INSTANCE;// CrashHandler实例
	private Context mContext;// 程序的Context对象

	private String externalPath;
	private String debugPath;
	private String internalPath;
	private Map<String, File> logsMap = new HashMap<String, File>();// 文件名称，对应的日志文件
	private File[] logs;
	public final static String LOGIN_USER_NAME = "loginName";
	/**
	 * Built once when the class loads, from the external storage root.
	 */
	public static final String FILE_DIRECTORY = Environment
			.getExternalStorageDirectory().getPath() + "/lazyBoos/loginName";
	private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// Created on the first call and reused afterwards.
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// From here on every thread without its own handler reports crashes to this object.
		Thread.setDefaultUncaughtExceptionHandler(this);
		externalPath = FILE_DIRECTORY + "/log/server/";
		debugPath = FILE_DIRECTORY + "/log/local/";
		internalPath = mContext.getFilesDir().getPath() + "/mysteel/log/server/";
		if (DEBUG) Log.d(TAG, "内部路径： " + internalPath);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		saveCrashInfoToFile(ex);
		// Starts a background thread that prepares and runs its own message loop, so that thread
		// stays alive through the wait below.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Looper.loop();
			}
		}.start();
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} finally {
			// Sits in finally, so the app exits even if the sleep is interrupted.
			ExitAppUtils.getInstance().exit();
		}
	}

	/**
	 * Report text is device brand, model, display, SDK level and release, then the time, a blank
	 * line and the full stack trace.
	 */
	private void saveCrashInfoToFile(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// 设备厂商
		sb.append("BRAND(品牌)" + "=" + android.os.Build.BRAND + "\n");
		// 手机型号
		sb.append("MODEL(手机型号)" + "=" + android.os.Build.MODEL + "\n");
		// 显示屏参数
		sb.append("DISPLAY(显示屏参数)" + "=" + android.os.Build.DISPLAY + "\n");
		// SDK版本
		sb.append("SDK_INT(SDK版本)" + "=" + android.os.Build.VERSION.SDK_INT
				+ "\n");
		// 手机版本
		sb.append("RELEASE(系统版本)" + "=" + android.os.Build.VERSION.RELEASE
				+ "\n");

		String currentDate = TimeUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
		sb.append("发生时间" + "=" + currentDate + "\n\n");

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());

		try {
			// Name is the time as yyyyMMdd_HHmmss, an underscore, the saved login name and .log,
			// so two crashes in the same second for one user share a name.
			String fileName = TimeUtils.getCurrentDate("yyyyMMdd_HHmmss") + "_"
					+ PreferencesUtils.getString(mContext, LOGIN_USER_NAME)
					+ ".log";
			// With a card the same report goes to both external folders, server and local; without
			// one only the internal folder gets it.
			if (SDCardUtils.isSDCardEnable()) {
				saveLog(sb, fileName, externalPath);
				saveLog(sb, fileName, debugPath);
			} else {
				saveLog(sb, fileName, internalPath);
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
	}

	private void saveLog(StringBuffer sb, String fileName, String logPath)
			throws FileNotFoundException, IOException {
		// Missing directories are created first; a file with the same name is overwritten, since
		// the stream is not opened for append.
		File dir = new File(logPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos;
		fos = new FileOutputStream(logPath + fileName);
		fos.write(sb.toString().getBytes());
		fos.close();
		Log.d(TAG, "文件已保存: " + logPath + fileName);
	}
}
