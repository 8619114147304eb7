/*
 * Plain holder for one card record: every field is a string, null until its setter runs, and each
 * getter returns exactly what was set. Nothing here checks or formats values, so any validation of
 * card number, dates or status must happen in the code that fills or reads this object.
 */
package com.example.lazycatbusiness.data;

public class CardInfo {
	private String card_no;
	private String UserID;
	private String Bid_ID;
	private String id_card_no;
	private String Id_Card_Type;
	private String card_name;
	private String Mobile;
	private String BankCode;
	private String Valid_Date;
	private String Valid_No;
	private String Status;
	private String BankName;

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getUserID() {
		return UserID;
	}

	/**
	 * The parameter differs from the field only in case, so the plain name already refers to the
	 * field and needs no this; the same holds for the other capitalised fields.
	 */
	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getBid_ID() {
		return Bid_ID;
	}

	public void setBid_ID(String bid_ID) {
		Bid_ID = bid_ID;
	}

	public String getId_card_no() {
		return id_card_no;
	}

	public void setId_card_no(String id_card_no) {
		this.id_card_no = id_card_no;
	}

	public String getId_Card_Type() {
		return Id_Card_Type;
	}

	public void setId_Card_Type(String id_Card_Type) {
		Id_Card_Type = id_Card_Type;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getBankCode() {
		return BankCode;
	}

	public void setBankCode(String bankCode) {
		BankCode = bankCode;
	}

	public String getValid_Date() {
		return Valid_Date;
	}

	public void setValid_Date(String valid_Date) {
		Valid_Date = valid_Date;
	}

	public String getValid_No() {
		return Valid_No;
	}

	public void setValid_No(String valid_No) {
		Valid_No = valid_No;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

}
