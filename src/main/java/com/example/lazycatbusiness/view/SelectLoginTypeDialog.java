/*
 * Bottom dialog listing login types for a LoginActivity. Tapping a row calls the activity's
 * selectLoginType with that row's position and closes the dialog, while the cancel text only
 * closes it. Builder passes the current value to LoginTypeListAdapter, and create() must be called
 * before show to inflate the layout and attach the listeners.
 */
package com.example.lazycatbusiness.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.LoginTypeListAdapter;

public class SelectLoginTypeDialog extends Dialog implements OnClickListener {

	private LoginActivity loginActivity;
	private int currentSelectCard;

	private SelectLoginTypeDialog(Context context, int cardID) {
		super(context, R.style.ShopTabDialog);
		// The Context must be a LoginActivity, because the selection callback lives there. Any
		// other Context fails this cast.
		loginActivity = (LoginActivity) context;
		this.currentSelectCard = cardID;
	}

	private void initDialog() {
		setContentView(R.layout.dialog_select_login_type);
		setCancelable(true);
		// Back dismisses the dialog, but a tap outside does not.
		setCanceledOnTouchOutside(false);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ListView ll_card_list = (ListView) findViewById(R.id.ll_card_list);
		ll_card_list.setAdapter(new LoginTypeListAdapter(loginActivity,
				currentSelectCard));
		ll_card_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The activity receives the list position, so its meaning follows
				// LoginTypeListAdapter's row order.
				loginActivity.selectLoginType(position);
				dismiss();
			}
		});
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

	public static class Builder {
		private SelectLoginTypeDialog dialog;

		public Builder(Context context,
				int cardID) {
			dialog = new SelectLoginTypeDialog(context,
					cardID);
		}

		public SelectLoginTypeDialog create() {
			dialog.initDialog();
			return dialog;
		}
	}

}
