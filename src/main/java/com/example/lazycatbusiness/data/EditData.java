package com.example.lazycatbusiness.data;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One edit entry: input text plus an image given as a path or as a Bitmap. The Bitmap is not
 * serializable, so a serialized entry keeps only the text and the path.
 */
public class EditData implements Serializable {
	private static final long serialVersionUID = -494811106375681770L;
	public String inputStr;
	public String imagePath;
	public transient Bitmap bitmap;
}
