/*
 * Lists bank cards to choose from. Each row shows the bank name, with the last four digits of the
 * card number when there is one, and a check box ticked only on the row at the index given to the
 * constructor.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.CardInfo;

import java.util.ArrayList;

/**
 * @exp 银行卡选择的适配器
 */
public class CardListAdapter extends BaseAdapter {

	private Context context ;
	private ArrayList<CardInfo> cardList;
	/**
	 * Index of the selected card. It stays fixed for this adapter's life, since nothing in the
	 * class changes it.
	 */
	private int currentSelectCard;

	public CardListAdapter(Context context, ArrayList<CardInfo> cardList, int currentSelectCard) {
		this.context = context;
		this.cardList = cardList;
		this.currentSelectCard = currentSelectCard;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_card_list, null);
			vh = new ViewHolder();
			vh.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
			vh.cb_card_selected = (CheckBox) convertView.findViewById(R.id.cb_card_selected);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CardInfo cardInfo = cardList.get(position);
		String card_no = cardInfo.getCard_no();
		if (TextUtils.isEmpty(card_no)) {
			vh.tv_card_name.setText(cardInfo.getBankName());
		} else {
			// Example: a number ending in 1234 shows as name(1234). A non-empty number needs at
			// least four characters for this substring.
			vh.tv_card_name.setText(cardInfo.getBankName() + "(" + card_no.substring(card_no.length() - 4) + ")");
		}
		// Both branches set the box, so a reused row never keeps the tick from the row it showed
		// before.
		if (position != currentSelectCard)
			vh.cb_card_selected.setChecked(false);
		else
			vh.cb_card_selected.setChecked(true);

		return convertView;
	}

	class ViewHolder {
		CheckBox cb_card_selected;
		TextView tv_card_name;
	}
}
