/*
 * Loads network images into views with shared caching options, and with a fallback image where the
 * caller gives one.
 */
package com.example.lazycatbusiness.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows network images through Universal Image Loader, which BaseApplication initialises.
 * Images are kept in the memory and disk caches.
 */
public class ImageLoaderUtil {

	/**
	 * RGB_565 stores two bytes per pixel and drops transparency.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ImageLoaderUtil() {
	}

	/**
	 * 加载网络图片
	 */
	public static void display(String url, ImageView imageView) {
		// Before the loader is set up the call does nothing, and the view keeps its current image.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
		}
	}

	/**
	 * 加载网络图片，加载中、地址为空或加载失败时显示默认图片
	 */
	public static void displayed(String url, ImageView imageView, int defaultResId) {
		if (!ImageLoader.getInstance().isInited()) {
			imageView.setImageResource(defaultResId);
			return;
		}
		// cloneFrom keeps the caching and bitmap settings and adds the fallback for loading, an
		// empty address and failure; these options are built anew on each call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(OPTIONS).showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
