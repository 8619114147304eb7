/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists product units. Tapping
 * a row passes its position to SuplyAddOrEditActivity.selectProductUnit and closes the dialog,
 * while the close icon only dismisses it. Callers go through Builder: its constructor stores the
 * arguments and create() builds the views, but showing the dialog is left to the caller.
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

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.SuplyAddOrEditActivity;
import com.example.lazycatbusiness.adapter.UnitListAdapter;
import com.example.lazycatbusiness.data.UnitInfo;

import java.util.ArrayList;

/** 
* @Description: 选择商品单位
*/
public class SelectProductUnitDialog extends Dialog implements OnClickListener{
	/**
	 * Receives the chosen unit. The constructor casts the given Context, so passing anything other
	 * than a SuplyAddOrEditActivity throws ClassCastException.
	 */
	private SuplyAddOrEditActivity context;
	
	/**
	 * Handed unchanged to UnitListAdapter; the dialog itself never reads it otherwise.
	 */
	private int currentUnitSelect;	//当前选中的单位
	private ArrayList<UnitInfo> unitDataList;
	
	private SelectProductUnitDialog(Context context,int currentUnitSelect,ArrayList<UnitInfo> unitDataList) {
		super(context, R.style.ShopTabDialog);
		this.context=(SuplyAddOrEditActivity)context;
		this.currentUnitSelect=currentUnitSelect;
		this.unitDataList=unitDataList;
	}
	
	/**
	 * 初始化选择弹窗Dialog
	 */
	private void initDialog(){
		setContentView(R.layout.dialog_product_unit);
		setCancelable(true);
		// The back key still cancels the dialog, because setCancelable is true, but a touch
		// outside the window does not.
		setCanceledOnTouchOutside(false);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		ListView ll_product_unit=(ListView)findViewById(R.id.ll_product_unit);
		ll_product_unit.setAdapter(new UnitListAdapter(context, unitDataList, currentUnitSelect));
		ll_product_unit.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// No header rows are added to this ListView, so position indexes unitDataList
				// directly.
				context.selectProductUnit(position);
				dismiss();
			}
		});
		
		ImageView iv_close=(ImageView)findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	public static class Builder{
		
		private SelectProductUnitDialog dialog;
		
		public Builder(Context context,int currentUnitSelect,ArrayList<UnitInfo> unitDataList) {
			dialog=new SelectProductUnitDialog(context, currentUnitSelect, unitDataList);
		}
		
		public SelectProductUnitDialog create(){
			// initDialog runs here rather than in the constructor, so the content view and
			// listeners exist only after create(), and the dialog comes back unshown.
			dialog.initDialog();
			return dialog;
		}
	}

}
