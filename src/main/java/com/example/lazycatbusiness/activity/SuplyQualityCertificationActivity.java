/*
 * Lets a supplier view, replace and save up to six certification images, kept in fileMap by slot
 * position. On start it fetches the stored images and fills the slots with server path strings,
 * which the list adapter shows. Tapping a row records the slot in currentSelectImage and opens a
 * popup to take or pick a photo. The returned image is compressed on a worker thread and stored in
 * that same slot as a File. Saving walks the slots in order through currentUpload and posts only
 * slots holding a File, one request at a time, with each success in the handler moving on to the
 * next slot.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.R;
import com.example.lazycatbusiness.adapter.SuplyAuthImageAdapter;
import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.SuplyAuthImageData;
import com.example.lazycatbusiness.data.SuplyAuthImageInfo;
import com.example.lazycatbusiness.data.SuplyUploadImageData;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.LogUtils;
import com.example.lazycatbusiness.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class SuplyQualityCertificationActivity extends BaseActivity implements View.OnClickListener {

	private ImageLoaderUtil imageLoaderUtil;
	@ViewInject(R.id.tv_title)
	private TextView head_title;
	@ViewInject(R.id.tv_head_right)
	private TextView tv_head_right;
	@ViewInject(R.id.lv_suply_auth_image)
	private ListView lv_suply_auth_image;
	private SuplyAuthImageAdapter imageAdapter;
	private String[] img_formats;
	private String picPath;
	private Uri photoUri;

	private File file;

	public static final int SELECT_PIC_BY_PICK_PHOTO = 1;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 2;
	public static final int SELECT_PRODUCT_IMAGE = 3;
	
	public static final int RESULT = 300;
	
	ImageView[] imageViews;
	PopupWindow popupWindow;
	private View popupWindow_view;
	/**
	 * Slot that the next captured or picked image is written to; it is set before the popup opens
	 * and read again when compression finishes.
	 */
	private int currentSelectImage;
	/**
	 * Maps slot position to a String path already on the server, a compressed local File awaiting
	 * upload, or null for an empty slot; the adapter renders from this map.
	 */
	private HashMap<Integer, Object> fileMap;

	/**
	 * Receives the results that HttpResultOld posts, told apart by the request code passed to
	 * getData.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.SUPLY_SAVE_SUPLY_IMAGE:
				BaseData data = (BaseData) msg.obj;
				if (data.isSuccess()) {
					// A successful upload advances to the next slot and re-enters uploadImage, so
					// the requests run one after another; on failure the chain stops and
					// currentUpload keeps its value.
					currentUpload++;
					uploadImage();
				} else {
					ToastUtils.getInstance().showMsg(SuplyQualityCertificationActivity.this, data.getM());
				}
				break;
			case Constants.SUPLY_GET_AUTH_IMAGE:
				SuplyAuthImageData imageData = (SuplyAuthImageData) msg.obj;
				if (imageData.isSuccess()) {
					SuplyAuthImageInfo image = imageData.getMemberUserInfoIDIamge();
					String imagePathUrl = image.getImagepathUrl();
					imageAdapter.imagepathUrl = imagePathUrl;
					// Empty paths in the first three slots are stored as null so they count as
					// empty while their rows stay in the list.
					fileMap.put(0,TextUtils.isEmpty(image.getBusinessIicenseImage())?null:image.getBusinessIicenseImage());
					fileMap.put(1,TextUtils.isEmpty(image.getOrganizationCodeCertificateImage())?null:image.getOrganizationCodeCertificateImage());
					fileMap.put(2,TextUtils.isEmpty(image.getTaxRegistrationCertificateImage())?null:image.getTaxRegistrationCertificateImage());
					fileMap.put(3,image.getOtherPassportOneImage());
					fileMap.put(4,image.getOtherPassportTwoImage());
					fileMap.put(5,image.getOtherPassportThreeImage());
					//末尾的其他证件图片为空时移除对应条目
					if(TextUtils.isEmpty(image.getOtherPassportThreeImage())){
						// Only trailing empty slots are dropped, and slot 3 always stays: if slot
						// 4 is empty but slot 5 has an image, nothing is removed and keys 0 to 5
						// all remain.
						fileMap.remove(5);
						if(TextUtils.isEmpty(image.getOtherPassportTwoImage())){
							fileMap.remove(4);
						}
					}
					imageAdapter.upDateData(fileMap);
				} else {
					ToastUtils.getInstance().showMsg(SuplyQualityCertificationActivity.this, imageData.getM());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suply_quality_certification);
		ViewUtils.inject(this);
		init();
	}

	@Override
	@OnClick({ R.id.iv_left, 2131493623, 2131493087 })
	public void onClick(View v) {
		// Handles the header buttons bound by the annotation and the popup buttons registered in
		// initPopwindowView.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_head_right:// 上传资质证书图片
			uploadImage();
			break;
		case R.id.camera:
			takePhoto();
			// The chosen slot survives in currentSelectImage after the popup closes, until the
			// image result comes back.
			closePopwindow();
			break;
		case R.id.native_picture:
			pickPhoto();
			closePopwindow();
			break;
		case R.id.cancel:
			closePopwindow();
			break;
		case R.id.iv_business_license:
			currentSelectImage = 0;
			showPopWindow(v);
		default:
			break;
		}
	}

	private void init() {
		head_title.setText("资质认证");
		tv_head_right.setText("保存");
		tv_head_right.setTextColor(getResources().getColor(R.color.color_f60));
		tv_head_right.setVisibility(View.VISIBLE);
		// fileMap must exist before getSuplyImage runs, because the handler writes the fetched
		// paths into it.
		fileMap = new HashMap<Integer, Object>();
		imageLoaderUtil = new ImageLoaderUtil();
		imageAdapter = new SuplyAuthImageAdapter(this);
		lv_suply_auth_image.setAdapter(imageAdapter);
		lv_suply_auth_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position doubles as the fileMap key, so the row order must match the
				// slot numbering.
				currentSelectImage = position;
				showPopWindow(view);
			}
		});
		getSuplyImage();
	}

	private void getSuplyImage() {
		// Fetches the stored images for the logged-in user name; the response arrives in the
		// handler under SUPLY_GET_AUTH_IMAGE.
		String url = "http://seller-api.example/SellerAPI/merchant/GetMemberIDImage" + "?UserName=" + BaseApplication.getUsername();
		BaseData data = new SuplyAuthImageData();
		HttpResultOld result = new HttpResultOld(SuplyQualityCertificationActivity.this, handler, false, "正在加载...");
		result.getData(url, HttpRequest.HttpMethod.GET, data, null,Constants.SUPLY_GET_AUTH_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick is ignored and leaves the slot unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_PICK_PHOTO:
				picPath = doPhoto(requestCode, data);
				compressImage(picPath);
				break;
			case SELECT_PIC_BY_TACK_PHOTO:
				// The camera writes to the fixed file named in takePhoto, so the path is rebuilt
				// here instead of being read from the intent.
				picPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/camera.jpg";
				compressImage(picPath);
				break;
			}
		}
	}

	/**
	 * Runs off the UI thread and names the compressed copy after the slot, so slot 2 becomes
	 * "File2.png" and replaces whatever that slot held. The adapter refresh is posted back to the
	 * UI thread because views may only be touched there. If compression throws, the slot keeps its
	 * earlier value.
	 */
	private void compressImage(final String picPath) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				file = null;
				try {
					file = BaseUtil.getCompressImage(picPath,"File"+currentSelectImage+".png");
					fileMap.put(currentSelectImage, file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						imageAdapter.upDateData(fileMap);
						LogUtils.e(fileMap.toString());
					}
				});
			}
		}.start();
	}
	
	/**
	 * Slot currently being uploaded; it goes back to 0 once every shown slot has been walked.
	 */
	private int currentUpload = 0;
	/**
	 * 上传资质证书图片
	 */
	public void uploadImage() {
		String url = "http://seller-api.example/SellerAPI/merchant/UploadImage";
		BaseData data = new SuplyUploadImageData();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "2");
		params.addBodyParameter("UserName", BaseApplication.getUsername());
		Object uploadFile = fileMap.get(currentUpload);
		// Keys are slot positions and may have gaps, so every slot the list shows is looked at.
		if(currentUpload < imageAdapter.getCount()){
			if (uploadFile instanceof File) {
				// The certificate type is the slot number plus one and the file part is named
				// after the slot, so slot 0 is sent as type "1" with part "File0".
				params.addBodyParameter("SupplierCertificatesType", (currentUpload + 1)+ "");
				params.addBodyParameter("File" + (currentUpload), (File) uploadFile,"image/png");
				HttpResultOld result = new HttpResultOld(this, handler, true, "正在保存...");
				result.getData(url, HttpRequest.HttpMethod.POST, data, params,Constants.SUPLY_SAVE_SUPLY_IMAGE);
			} else {
				// String and null slots are already saved or empty, so they are skipped and the
				// next slot is checked at once without a request.
				currentUpload++;
				uploadImage();
			}
		}else{
			// Reaching the row count means every slot was handled, so the save is reported and the
			// screen closes.
			ToastUtils.getInstance().showMsg(this, "保存成功!");
			currentUpload = 0;
			finish();
		}
	}

	/**
	 * 展示PopWindow
	 * 
	 * @param view
	 */
	private void showPopWindow(View view) {
		popupWindow_view = initPopwindowView();
		// Creates a full-screen, focusable popup each time; a new call replaces the stored
		// reference.
		popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
		// 设置弹出动画
		popupWindow.setAnimationStyle(R.anim.slide_in_from_bottom);
		popupWindow.showAtLocation(view, Gravity.LEFT, 0, 0);
		// popupWindow::获取popwindow焦点
		popupWindow_view.setFocusable(true);
		popupWindow.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		// 点击弹窗区域即关闭
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ResourceAsColor")
			public boolean onTouch(View v, MotionEvent event) {
				closePopwindow();
				return false;
			}
		});
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handle = false;
				// The back key closes only the popup and is marked handled, so the key is not left
				// for the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closePopwindow();
					handle = true;
				}
				return handle;
			}
		});
	}

	/**
	 * 初始化PopWindow布局
	 */
	@SuppressLint("InflateParams")
	private View initPopwindowView() {
		View popwindow = getLayoutInflater().inflate(R.layout.activity_upload_img, null, false);
		popwindow.findViewById(R.id.camera).setOnClickListener(this);
		popwindow.findViewById(R.id.native_picture).setOnClickListener(this);
		popwindow.findViewById(R.id.cancel).setOnClickListener(this);
		return popwindow;
	}

	/**
	 * 取消拍照上传图片的界面
	 */
	private void closePopwindow() {

		// The guard makes repeated calls harmless; it also drops the reference and restores full
		// window alpha.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow_view.setFocusable(false);
			popupWindow_view.setFocusableInTouchMode(false);
			popupWindow.setFocusable(false);
			popupWindow.dismiss();
			popupWindow = null;
			android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

	// 拍照 进入系统照相机
	private void takePhoto() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera saves to camera.jpg at the external storage root, the same path
				// onActivityResult later compresses, so each capture overwrites the last.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg")));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			} else {
				ToastUtils.getInstance().showMsg(this, "内存卡不存在");
			}
		} catch (Exception e) {
			ToastUtils.getInstance().showMsg(this, "该设备不支持拍照！");
			e.printStackTrace();
		}
	}

	/**
	 * 选择本地图片
	 */
	public void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	/**
	 * 解析图片的路径
	 * 
	 * @param requestCode
	 * @param data
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public String doPhoto(int requestCode, Intent data) {
		// Only pick requests read the URI from the intent; for any other code, photoUri from an
		// earlier pick is used.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return null;
			}

			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return null;
			}
		}

		String[] pojo = { MediaStore.Images.Media.DATA };
		// Asks for the DATA column to get a file path; the cursor is closed by hand only below API
		// 14, because managedQuery cursors are managed by the activity afterwards.
		Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
			picPath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				cursor.close();
			}
		} else {
			// Without a cursor, the URI's own path is taken as the file path.
			picPath = photoUri.getPath();
		}

		if (null == picPath) {
			// Falls back to a lookup by document id when the DATA column gave nothing.
			picPath = getImagePathFromURI(photoUri);
		}

		if (picPath != null) {
			// Only .png and .jpg paths in either case are accepted; any other extension returns
			// null without a message.
			if (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG")) {
				return picPath;
			}
		}else{
			ToastUtils.getInstance().showMsg(this, "选择图片文件出错");
		}
		return null;
	}

	public String getImagePathFromURI(Uri uri) {
		String result = null;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null) {
			// Treats the first column of the first row as a document id and keeps the part after
			// the last colon, so "image:42" becomes "42". That id is then matched against _ID in
			// the external images table to read the file path.
			String document_id = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
			if (document_id == null) {
				return null;
			}
			document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ",
					new String[] { document_id }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}

		}
		return result;
	}

	// 获取图片后缀名
	public String judge(String picPath) {
		if (picPath.endsWith(".png") || picPath.endsWith(".PNG")) {
			return "png";
		} else if (picPath.endsWith(".jpg") || picPath.endsWith(".JPG")) {
			return "jpg";
		} else {
			return "";
		}
	}
	public void removeImage(int position) {
		// Sets the slot to null instead of removing the key, so the row stays in the list and is
		// skipped on upload.
		fileMap.put(position, null);
		LogUtils.e(fileMap.toString());
		imageAdapter.upDateData(fileMap);
	}
}
