/*
 * Sets up process-wide services when the app starts, the image loader and push notifications, and
 * holds session state in static fields shared across screens. loginData is filled elsewhere and
 * read by getUsername, which picks the merchant or shop record by user type.
 */
package com.example.lazycatbusiness.base;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.example.lazycatbusiness.data.LoginData;
import com.example.lazycatbusiness.data.SuplyCategoryData;
import com.example.lazycatbusiness.net.GetDataThread;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.util.HashMap;

public class BaseApplication extends Application {
	public static final boolean GLOBAL_DEBUG = true;
	public static final boolean DEBUG = true && GLOBAL_DEBUG;
	public static LoginData loginData;
	public static String getAddress;
	private GetDataThread mThread;
	public static HashMap<Integer, Bitmap> bitmapList;
	public static Bitmap clipBitmap;
	public static SuplyCategoryData categoryData;
	public static boolean isDaYin;
	public static boolean LY_DaYin = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Image loader: worker threads run at priority 3 (NORM_PRIORITY 5 minus 2), memory-cached
		// images are decoded to at most 480x800 with one size kept per image, files are cached
		// with no size limit under the app's folder on external storage with MD5-hashed names, and
		// the newest request is served first.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheExtraOptions(480, 800) // default = device screen
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiskCache(new File(Environment.getExternalStorageDirectory().getPath()
						+ "/android/data/" + getPackageName() + "/cache"), null, new Md5FileNameGenerator()))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		L.disableLogging();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

	}
	
	/**
	 * Returns null when loginData is unset; otherwise any user type other than "5", null included,
	 * takes the shop record, so that record must be present for those logins.
	 */
	public static String getUsername() {
		if (loginData != null) {
			String username;
			// user type "5" is a merchant account
			if (TextUtils.equals(loginData.getUsertype(), "5")) {
				username = loginData.getMerchantinfo().getUsername();
			} else{
				username = loginData.getShopinfo().getUsername();
			}
			return username;
		}
		return null;
	}
}
