/*
 * Lets the user pick a logistics company from a list anchored to the bottom of the screen. It
 * reuses the product-unit dialog layout, changes its title, and fills the list through
 * SuplySendCompanyListAdapter. A row tap hands its position to
 * SelectSendCompanyActivity.selectCompany and dismisses the dialog, and the close icon only
 * dismisses. Builder takes the company list before the current selection, the reverse of
 * SelectProductUnitDialog's argument order, and create() must run before show().
 */
package com.example.lazycatbusiness.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SelectSendCompanyActivity;
import com.example.lazycatbusiness.adapter.SuplySendCompanyListAdapter;
import com.example.lazycatbusiness.data.SuplySendCompanyInfo;

import java.util.ArrayList;

/** 
* @Description: 选择物流公司
*/
public class SuplyOrderSendDialog extends Dialog implements OnClickListener{
	/**
	 * The constructor casts the Context, so only a SelectSendCompanyActivity may be passed.
	 */
	private SelectSendCompanyActivity context;
	
	/**
	 * Passed straight to the adapter; the dialog does not read it otherwise.
	 */
	private int currentUnitSelect;	//当前选中的物流公司
	private ArrayList<SuplySendCompanyInfo> sendConmpanyList;
	
	private SuplyOrderSendDialog(Context context,ArrayList<SuplySendCompanyInfo> sendConmpanyList,int currentUnitSelect) {
		super(context, R.style.ShopTabDialog);
		this.context=(SelectSendCompanyActivity)context;
		this.sendConmpanyList=sendConmpanyList;
		this.currentUnitSelect=currentUnitSelect;
	}
	
	/**
	 * 初始化选择弹窗Dialog
	 */
	private void initDialog(){
		// Shares the unit picker's layout, so the list keeps the id ll_product_unit and the title
		// text is overwritten just below.
		setContentView(R.layout.dialog_product_unit);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		ListView ll_product_unit=(ListView)findViewById(R.id.ll_product_unit);
		ll_product_unit.setAdapter(new SuplySendCompanyListAdapter(context, sendConmpanyList, currentUnitSelect));
		ll_product_unit.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No header rows are added, so position follows sendConmpanyList order.
				context.selectCompany(position);
				dismiss();
			}
		});
		
		((TextView)findViewById(R.id.tv_title)).setText("选择物流公司");
		ImageView iv_close=(ImageView)findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		}
	}
	
	public static class Builder{
		
		private SuplyOrderSendDialog dialog;
		
		public Builder(Context context,ArrayList<SuplySendCompanyInfo> sendConmpanyList,int currentUnitSelect) {
			dialog=new SuplyOrderSendDialog(context, sendConmpanyList, currentUnitSelect);
		}
		
		public SuplyOrderSendDialog create(){
			dialog.initDialog();
			return dialog;
		}
	}

}
