/*
 * Centered, wrap-content dialog that lists a ChongzhiActivity's cards and reports the tapped one
 * back to that activity. Builder takes the card list and the current card value, and create() must
 * be called to inflate the layout and attach the adapter and listeners. Choosing a row or tapping
 * the close icon dismisses the dialog.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.ChongzhiActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.CardListAdapter;
import com.example.lazycatbusiness.data.CardInfo;

import java.util.ArrayList;

public class SelectCardDialog extends Dialog implements OnClickListener {

	private ChongzhiActivity chongzhiActivity;
	private ArrayList<CardInfo> cardList;
	private int currentSelectCard;

	private SelectCardDialog(Context context, ArrayList<CardInfo> cardList,
			int cardID) {
		super(context, R.style.ShopTabDialog);
		// The Context must be a ChongzhiActivity, because the selection callback selectCard is
		// defined there. Other contexts fail this cast at construction.
		chongzhiActivity = (ChongzhiActivity) context;
		this.cardList = cardList;
		this.currentSelectCard = cardID;
	}

	private void initDialog() {
		setContentView(R.layout.dialog_select_card);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ListView ll_card_list = (ListView) findViewById(R.id.ll_card_list);
		ll_card_list.setAdapter(new CardListAdapter(chongzhiActivity, cardList,
				currentSelectCard));
		ll_card_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The activity receives the row position, not a CardInfo, so it must read the card
				// from its own list.
				chongzhiActivity.selectCard(position);
				dismiss();
			}
		});
		ImageView iv_close = (ImageView)findViewById(R.id.iv_close);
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

	public static class Builder {
		private SelectCardDialog selectCardDiglog;

		public Builder(Context context, ArrayList<CardInfo> cardList, int cardID) {
			selectCardDiglog = new SelectCardDialog(context, cardList, cardID);
		}

		public SelectCardDialog create() {
			selectCardDiglog.initDialog();
			return selectCardDiglog;
		}
	}

}
