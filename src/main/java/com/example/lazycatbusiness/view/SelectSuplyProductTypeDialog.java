/*
 * Bottom sheet for choosing between two supply product types, coded 0 and 1. initDialog checks the
 * box matching the code passed to Builder. Tapping either row sends its code to
 * SuplyAddOrEditActivity.selectProductType and dismisses the dialog, while the close icon
 * dismisses without reporting. Builder.create() sets up the views but leaves show() to the caller.
 */
package com.example.lazycatbusiness.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyAddOrEditActivity;

/** 
* @Description: 选择供应商品类型
*/
public class SelectSuplyProductTypeDialog extends Dialog implements OnClickListener{
	private SuplyAddOrEditActivity context;
	/**
	 * Type code: 0 for the first row and 1 for the second.
	 */
	private int currentSelected;
	
	private SelectSuplyProductTypeDialog(Context context,int currentSelected) {
		super(context, R.style.ShopTabDialog);
		this.context=(SuplyAddOrEditActivity)context;
		this.currentSelected=currentSelected;
	}

	private void initDialog(){
		setContentView(R.layout.dialog_select_suply_product_type);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		findViewById(R.id.ll_product_type1).setOnClickListener(this);
		findViewById(R.id.ll_product_type2).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		
		CheckBox cb_product_type1=(CheckBox)findViewById(R.id.cb_product_type1);
		CheckBox cb_product_type2=(CheckBox)findViewById(R.id.cb_product_type2);
		// Any value other than 0 or 1 leaves both boxes unchecked.
		if (currentSelected==0) {
			cb_product_type1.setChecked(true);
		}else if (currentSelected==1) {
			cb_product_type2.setChecked(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_product_type1:
			currentSelected=0;
			// The choice comes from the row layouts' click listeners. The checkboxes are set only
			// once in initDialog and are never read back.
			context.selectProductType(currentSelected);
			dismiss();
			break;
		case R.id.ll_product_type2:
			currentSelected=1;
			context.selectProductType(currentSelected);
			dismiss();
			break;
		case R.id.iv_close:
			dismiss();
			break;
		}
		
	}
	
	public static class Builder{
		
		private SelectSuplyProductTypeDialog dialog;
		
		public Builder(Context context,int currentSelected) {
			dialog=new SelectSuplyProductTypeDialog(context, currentSelected);
		}
		
		public SelectSuplyProductTypeDialog create(){
			dialog.initDialog();
			return dialog;
		}
	}
}
