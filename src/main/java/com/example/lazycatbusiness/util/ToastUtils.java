/*
 * Shows short, vertically centred toasts with text and an optional image, using one reused layout
 * held by a lazily created shared instance. showSuccess, showFaild and showMsg all pass to show
 * and differ only in the image id. showStaticToast instead reuses a separate plain text toast.
 */
package com.example.lazycatbusiness.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.R;

/**
 *自定义toast工具类
 */
public class ToastUtils {
	 private TextView text;//自定义toast布局文件中的布局	
	 private ImageView mImageView;// 自定义toast布局文件中的布局
	 private View layout;//toast主体
	 /**生成单例子对象**/
	 private static  ToastUtils customToast;
		/**
		 * Static and shared by the show calls; showStaticToast keeps its own plain toast, since a
		 * toast made with makeText and one with the custom view cannot stand in for each other.
		 */
		private static Toast toast;
		private static Toast staticToast;
public	ToastUtils(){
	
	
}
//单利模式
public static ToastUtils getInstance(){
	// Created on the first call; every later call returns that same object.
	if(customToast==null){
		customToast=new ToastUtils();
	}
	return customToast;
	
}
@SuppressLint("ResourceAsColor")
public void show(Context context,ViewGroup root,String str,int resId){
	
		// 创建样式
		if (layout == null) {
			// Inflated only once, so the context and root of the first call are kept; later calls
			// only change the text and image.
			layout = LayoutInflater.from(context).inflate(R.layout.custom_toast,
					root);
			text = (TextView) layout.findViewById(R.id.text);
			
			mImageView=((ImageView) layout.findViewById(R.id.iv));
		}

		// 设置图片
		if (resId!=0) {
			mImageView.setBackgroundResource(resId);
			mImageView.setVisibility(View.VISIBLE);
		} else {
			mImageView.setVisibility(View.GONE);
		}

		// 设置文字
		text.setText(str);

		// Built once and then reused, so later calls just show it again with the new text.
		if (toast == null) {
			toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
		}
		toast.show();
	}
	public void showSuccess(Context context,String str){

		show(context,null,str,R.drawable.toast_success);

	}
public void showFaild(Context context,String str){
    show(context,null,str,R.drawable.toast_faild);
   
}
public void showMsg(Context context,String str){
	   show(context,null,str,0);
	  
	}
	public void showStaticToast(Context context, String msg) {

		// A null context shows nothing.
		if (context != null) {
			if (staticToast != null) {
				staticToast.setText(msg);
				staticToast.setDuration(Toast.LENGTH_SHORT);
				staticToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			} else {
				staticToast = Toast.makeText(context,msg , Toast.LENGTH_SHORT);
			}
			staticToast.show();
		}
	}

};
