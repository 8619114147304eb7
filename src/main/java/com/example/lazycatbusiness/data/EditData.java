package com.example.lazycatbusiness.data;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One edit entry: input text plus an image given as a path or as a Bitmap.
 */
public class EditData implements Serializable {
	private static final long serialVersionUID = -494811106375681770L;
	public String inputStr;
	public String imagePath;
	public Bitmap bitmap;
}
