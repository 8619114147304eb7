/*
 * Holds the list of CardInfo records; the list stays null until setPaycardInfo runs.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class CardDetailData {
	private ArrayList<CardInfo> paycardInfo;

	public ArrayList<CardInfo> getPaycardInfo() {
		return paycardInfo;
	}

	public void setPaycardInfo(ArrayList<CardInfo> paycardInfo) {
		this.paycardInfo = paycardInfo;
	}

}
