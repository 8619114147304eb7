/*
 * Saves a bitmap as a PNG through BaseUtil under a name stamped with the current milliseconds,
 * turning an IOException into a null result.
 */
package com.example.lazycatbusiness.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

/**
 * 视图相关工具
 */
public class ViewUtil {

	private ViewUtil() {
	}

	/**
	 * 把图片存为 PNG 文件（见 BaseUtil.saveFile），用于上传。
	 * 
	 * @return 保存的文件，保存失败时为 null
	 */
	public static File saveBitmapFile(Bitmap bitmap) {
		try {
			return BaseUtil.saveFile(bitmap, "upload_" + System.currentTimeMillis() + ".png");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
