/*
 * Lets the user take a photo or pick one from the gallery, and turns the result into a readable
 * file path. takePhoto and pickPhoto start external activities with distinct request codes.
 * onActivityResult maps each code to a path, using cameraFile for the camera and getPath for
 * gallery Uris. If the file exists, the path goes to ClipPictureActivity as the picPath extra.
 * This screen then finishes, so nothing returns to it.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：拍照或从相册选择，然后交给 ClipPictureActivity 裁剪；裁剪好的图片由它以
 * EventBus "account_active" 发给打开本界面的界面（店铺 logo、商品图片）。
 */
public class UploadImgActivity extends BaseActivity {
	/**
	 * Request codes that onActivityResult tells apart; any other code is ignored.
	 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 1;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 2;

	/** 拍照后图片保存的位置 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_img);
		ViewUtils.inject(this);
		// A fixed path, so each photo overwrites the last; the same File tells onActivityResult
		// where the photo is.
		cameraFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/camera.jpg");
	}

	@OnClick({ R.id.camera, R.id.native_picture, R.id.cancel })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:// 拍照
			takePhoto();
			break;
		case R.id.native_picture:// 从相册选择
			pickPhoto();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	/*
	 * 调用相机拍照，照片存到 cameraFile
	 */
	private void takePhoto() {
		try {
			// The camera app writes to external storage, so a photo is only requested while it is
			// mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera app saves the picture to cameraFile and returns no
				// image, which is why the result case reads cameraFile instead of data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			} else {
				ToastUtils.getInstance().showMsg(this, "内存卡不存在");
			}
		} catch (Exception e) {
			ToastUtils.getInstance().showMsg(this, "该设备不支持拍照！");
			e.printStackTrace();
		}
	}

	/*
	 * 从相册获取图片
	 */
	private void pickPhoto() {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			// Any app that can supply an image may answer; the Uri it returns can be a file or
			// content Uri, which getPath handles.
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
		} catch (Exception e) {
			ToastUtils.getInstance().showMsg(this, "选择图片文件出错");
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped without a message.
		if (resultCode != RESULT_OK) {
			return;
		}
		String picPath = null;
		switch (requestCode) {
		case SELECT_PIC_BY_TACK_PHOTO:
			picPath = cameraFile.getAbsolutePath();
			break;
		case SELECT_PIC_BY_PICK_PHOTO:
			if (data != null && data.getData() != null) {
				picPath = getPath(data.getData());
			}
			break;
		default:
			return;
		}
		// Covers both a path that could not be resolved and a photo the camera app did not write.
		if (picPath == null || !new File(picPath).exists()) {
			ToastUtils.getInstance().showMsg(this, "选择图片文件出错");
			return;
		}
		// 裁剪界面把结果发给打开本界面的界面，本界面不再需要
		startActivity(ClipPictureActivity.class, new String[] { "picPath" },
				new String[] { picPath });
		finish();
	}

	/**
	 * 相册返回的 Uri 对应的文件路径；拿不到路径（如云端相册）时把图片复制到缓存目录
	 */
	private String getPath(Uri uri) {
		// file Uris already carry the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// Asks the provider for the DATA column; a provider without it either throws or
			// returns no row, and both leave path null.
			cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A DATA path is only used if the file really exists; otherwise the content is copied.
		if (path != null && new File(path).exists()) {
			return path;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// A fixed name in the cache directory, so each copy overwrites the previous one.
			File file = new File(getCacheDir(), "pick_picture");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// A copy failure returns null, which onActivityResult reports as a selection error.
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
