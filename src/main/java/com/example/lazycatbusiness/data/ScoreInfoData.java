/*
 * Extends BaseData with one scoreinfo object holding a cash balance, an invite score and today's
 * income, all as Strings. The field scoreinfo shares its name with its type, so the accessors
 * write the type as ScoreInfoData.scoreinfo.
 */
package com.example.lazycatbusiness.data;

public class ScoreInfoData extends BaseData{


	private static final long serialVersionUID = 5626187009836320573L;
	private scoreinfo scoreinfo;

	public ScoreInfoData.scoreinfo getScoreinfo() {
		return scoreinfo;
	}

	public void setScoreinfo(ScoreInfoData.scoreinfo scoreinfo) {
		this.scoreinfo = scoreinfo;
	}

	/**
	 * A non-static inner class, so code outside ScoreInfoData can create an instance only through
	 * an existing ScoreInfoData, as in outer.new scoreinfo().
	 */
	public class scoreinfo {
		private String cashbalance;
		private String invitescore;
		private String currenttodayincome;
		public String getCashbalance() {
			return cashbalance;
		}
		public void setCashbalance(String cashbalance) {
			this.cashbalance = cashbalance;
		}
		public String getInvitescore() {
			return invitescore;
		}
		public void setInvitescore(String invitescore) {
			this.invitescore = invitescore;
		}
		public String getCurrenttodayincome() {
			return currenttodayincome;
		}
		public void setCurrenttodayincome(String currenttodayincome) {
			this.currenttodayincome = currenttodayincome;
		}
		
}}
