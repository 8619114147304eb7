/*
 * Lets a merchant edit shop details (contact name, phone, notice and short introduction) and
 * replace the shop logo. init fills the form from SharedPreferences and the cached login data. A
 * bitmap delivered on the "account_active" event is written to a file and uploaded, and handler
 * applies the logo URL that comes back. Saving validates the form and sends a GET request whose
 * reply reaches mHandler as message 1001; only a successful reply writes the values back to
 * preferences through UnData. Both replies post EventBus events so other screens can refresh.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.base.BaseApplication;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.Communitys;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.http.HttpResultOld;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.net.PostDataThread;
import com.example.lazycatbusiness.net.UploadUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.DensityUtils;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ToastUtils;
import com.example.lazycatbusiness.util.ViewUtil;
import com.example.lazycatbusiness.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ShopSetUpActivity extends BaseActivity 
{
	private PostDataThread mGetDataThread;
    @ViewInject(R.id.iv_left)
	private  ImageView head_left;

    @ViewInject(R.id.tv_title)
    private  TextView head_title;
    
    @ViewInject(R.id.iv_head_img)
    private ImageView iv_head_img;
    
    @ViewInject(R.id.ed_Introduction)
    private EditText ed_Introduction;

    @ViewInject(R.id.ll_logo)
    private LinearLayout ll_logo;

    @ViewInject(R.id.bt_BaoCun)
    private  Button bt_BaoCun;
    
    /**
     * naem and phone hold the values init loads for display, while Contact and Mobile hold what
     * baoCubData reads from the form; UnData persists the latter, so baoCubData must fill them
     * before UnData runs.
     */
    private String Shopname,naem,phone,Shoplogo,Contact="",Shortintroduce="",Shopnote=""; 
    
    private String Mobile="";
    
    
    @ViewInject(R.id.ed_announcement)
    private EditText ed_announcement;
    
    @ViewInject(R.id.tv_phone)
    private EditText tv_phone;
    
    @ViewInject(R.id.tv_username)
    private  EditText tv_username;
    
    @ViewInject(R.id.tv_dianming)
    private  TextView tv_dianming;
    
    @ViewInject(R.id.fl_communitys)
    private FlowLayout fl_communitys;
    private UploadUtil uploadUtil;
    
  
   
	
    /**
     * Reply type for the logo upload: handler passes the raw JSON to getResult and casts the
     * outcome back to this class to read imgUrl.
     */
    class BeanEntity extends BaseData
	{
		private static final long serialVersionUID = -4114286030019842014L;
		private String imgUrl;
		public String getImgUrl()
		{
			return imgUrl;
		}
		public void setImgUrl(String imgUrl)
		{
			this.imgUrl = imgUrl;
		}
		
		
	}
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which resolves the @ViewInject fields by
		// id, and init must come after the injection because it writes to those fields.
		setContentView(R.layout.activity_shop_set_up);
		ViewUtils.inject(this);
		uploadUtil = UploadUtil.getInstance();
		init();
	}
	
	/**
	 * Writes the saved values under the same keys init reads, so the next opening shows them;
	 * mHandler calls it only after the server accepts the save.
	 */
	private void UnData()
	{
		PreferencesUtils.putString(this, "Shopname", Shopname);
		PreferencesUtils.putString(this, "Contacter", Contact);
		PreferencesUtils.putString(this, "Mobile", Mobile);
		PreferencesUtils.putString(this, "shortintroduce", Shortintroduce);
		PreferencesUtils.putString(this, "shopnote", Shopnote);
	}
	
	private void init()
	{
		// The text values come from preferences, but the logo URL comes from the in-memory login
		// data, which handler updates after an upload.
		Shopname=PreferencesUtils.getString(this, "Shopname");
		naem=PreferencesUtils.getString(this, "Contacter");
		phone=PreferencesUtils.getString(this, "Mobile");
		Shoplogo=BaseApplication.loginData.getShopinfo().getShoplogo();
		Shortintroduce=PreferencesUtils.getString(this, "shortintroduce");
		Shopnote=PreferencesUtils.getString(this, "shopnote");
		ImageLoaderUtil.display(Shoplogo, iv_head_img);
		ed_announcement.setText(Shopnote);
		ed_Introduction.setText(Shortintroduce);
		
		head_title.setText("店铺设置");
		tv_dianming.setText(Shopname);
		tv_username.setText(naem);
		tv_phone.setText(phone);
		// Limits the phone field's keyboard to phone input; the number is still checked in
		// baoCubData.
		tv_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		addChildViewToFlowView();
	}
	
	/**
	 * Runs when a Bitmap is posted with tag "account_active": the preview updates at once, and a
	 * null bitmap clears the preview without starting an upload.
	 */
	@Subscriber(tag="account_active")
	 public void yReceiver(Bitmap bitmap)
	 {
    	 iv_head_img.setImageBitmap(bitmap);
    	 if(bitmap!=null)
	       {
	    	   uploadImage(bitmap, "");
	       }
	 }

	
	/**
	 * Saves the bitmap to a file and uploads it, tagging the reply with Constants.URL_UPLOAD_IMAGE
	 * so handler can route it; a null bitmap does nothing here.
	 */
	private void uploadImage(Bitmap bitmap,String URL)
	{

		String url = Config.getUpLoadAndUpdateShopLogo(this);
		Log.i("TAG", url);

		File file;

		if (bitmap != null)
		{
			file = ViewUtil.saveBitmapFile(bitmap);
			Log.i("TAG", file+"**************file*******");
			doUpload(file, url,Constants.URL_UPLOAD_IMAGE);

		}

	}
	
	/**
	 * Installs a listener on the shared UploadUtil instance and uploads the file under the form
	 * field "pic". Only onUploadDone acts, forwarding the response text as msg.obj under the given
	 * what, so the result is handled in handler rather than inside the callback.
	 */
	private void doUpload(File file, String requestURL,final int what)
	{
		uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener()
		{

			@Override
			public void onUploadProcess(int uploadSize)
			{
			}

			@Override
			public void initUpload(int fileSize)
			{

			}

			@Override
			public void onUploadDone(int responseCode, String message)
			{
				// Hands the response to handler, whose handleMessage runs on the thread that
				// created it with the activity, where the toasts and view updates belong.
				handler.obtainMessage(what, message).sendToTarget();
			}
		});
		uploadUtil.uploadFile(file, "pic", requestURL, null);
	}


	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case Constants.URL_UPLOAD_IMAGE:

				String json = (String) msg.obj;

				// An empty reply and a parsed failure both end in the same failure toast.
				if (!StringUtil.isEmpty(json))
				{
					BeanEntity beanEntity = new BeanEntity();
					beanEntity = (BeanEntity) beanEntity.getResult(json);

					if (beanEntity != null && beanEntity.isSuccess())
					{
						ToastUtils.getInstance().showSuccess(ShopSetUpActivity.this, "上传成功");
						// Caches the new logo URL in the login data and posts
						// "EV_LOGOgengxingtouxiang" so subscribers of that tag can refresh.
						BaseApplication.loginData.getShopinfo().setShoplogo(beanEntity.getImgUrl());
						EventBus.getDefault().post("", "EV_LOGOgengxingtouxiang");
						

					} 
					else
					{
						ToastUtils.getInstance().showFaild(ShopSetUpActivity.this, "上传失败");

					}

				} else
				{
					ToastUtils.getInstance().showFaild(ShopSetUpActivity.this, "上传失败");

				}

				
				break;

			}
		}
	};

	//通知所有界面全部关闭
	@Subscriber(tag="通知所有界面全部关闭")
	public void finishs(String tag)
	{
		finish();
	}
	
    /**
     * Back closes the screen, save runs baoCubData, and the logo row opens UploadImgActivity.
     */
    @OnClick({R.id.iv_left,R.id.bt_BaoCun,R.id.ll_logo})
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_left:	
			finish();
			break;
			
		case R.id.bt_BaoCun:
			baoCubData();
			break;
			
		case R.id.ll_logo:
			startActivity(UploadImgActivity.class);
			break;
			
		}
	}
    
    
    /**
     * Copies every form value into the fields first, so even a rejected save leaves them holding
     * the edited text. The phone check runs before the contact check, and the shop name is not
     * validated.
     */
    private void baoCubData()
	{	
		 Shopname=tv_dianming.getText().toString();
		 Mobile=tv_phone.getText().toString();
		 Contact=tv_username.getText().toString();
		 Shopnote=ed_announcement.getText().toString();
		 Shortintroduce=ed_Introduction.getText().toString();
		
		if(!StringUtil.checkIsPhoneNumber(Mobile))
		{
			ToastUtils.getInstance().showMsg(this, "请输入正确的手机号码");
			return;
		}
		
		if(StringUtil.isEmpty(Contact))
		{
			ToastUtils.getInstance().showMsg(this, "联系人不能为空");
			return ;
		}
		
		// All five values go into the query of a GET request, and the reply comes back to mHandler
		// as message 1001.
		String url=Config.GetSetShopInfo(this,Shopname, Mobile, Contact,Shopnote ,Shortintroduce);
		
		BaseData mData=new BaseData();
		
		HttpResultOld httpResults=new HttpResultOld(this, mHandler,false, "");
		httpResults.getData(url, HttpRequest.HttpMethod.GET, mData, null, 1001);
		
	}
    
	private Handler mHandler=new Handler()
	{
		@SuppressLint("HandlerLeak") public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			
			switch (msg.what) 
			{
			case 1001:
				// On success the steps run in this order: toast, logo event, UnData persisting the
				// form, finish, then FRESH_SHOPINFO. On failure the server's message from getM is
				// shown and the screen stays open.
				BaseData baseData=(BaseData)msg.obj;
				if(baseData.isSuccess())
				{
					ToastUtils.getInstance().showSuccess(ShopSetUpActivity.this, "保存成功");
					
					EventBus.getDefault().post("", "EV_LOGOgengxingtouxiang");
					UnData();
					finish();
					EventBus.getDefault().post("", "FRESH_SHOPINFO");
					
				}
				else
				{
					ToastUtils.getInstance().showSuccess(ShopSetUpActivity.this, baseData.getM());
				}
				break;
			}
		};
	};
	
	/**
	 * Rebuilds the community tags from scratch. Existing children are removed first so repeated
	 * calls do not duplicate tags, then one TextView is added for each community in the login
	 * data. All tags share one MarginLayoutParams with no left margin, 5dp on the right and 4dp
	 * top and bottom, converted to pixels. Nothing is added when loginData or its community list
	 * is null.
	 */
	public void addChildViewToFlowView()
	{
		int childCount = fl_communitys.getChildCount();
		if (childCount > 0)
		{
			fl_communitys.removeAllViews();
		}
		MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 0;
		lp.rightMargin = DensityUtils.dp2px(this, 5f);
		lp.topMargin = DensityUtils.dp2px(this, 4f);
		lp.bottomMargin = DensityUtils.dp2px(this, 4f);

		if(BaseApplication.loginData!=null)
		{
			ArrayList<Communitys> communitys = BaseApplication.loginData.getShopinfo().getCommunitys();

			if(communitys!=null)
			{
				for (int i = 0; i < communitys.size(); i++)
				{
					TextView view = new TextView(this);
					// Two spaces on each side pad the name inside its background shape.
					view.setText("  " + communitys.get(i).getCommunityname() + "  ");
					view.setTextColor(getResources().getColor(R.color.contain_huise));
					view.setGravity(Gravity.CENTER);
					view.setBackgroundResource(R.drawable.shape_much_standard_unselected);
					fl_communitys.addView(view, lp);
				}
			}
		}
	}
}
