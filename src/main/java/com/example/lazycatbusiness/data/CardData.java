/*
 * Response wrapper whose single payload is a CardDetailData, null until set.
 */
package com.example.lazycatbusiness.data;

public class CardData extends BaseData {
	private CardDetailData Data;

	public CardDetailData getData() {
		return Data;
	}

	public void setData(CardDetailData data) {
		Data = data;
	}
	
}
