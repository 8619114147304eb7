/*
 * Holds the values of one recharge request as Strings: token, user id, sign, bind id, transaction
 * type and subtype, amount and business number, plus an int client id. Several field names start
 * with a capital letter, and their setters assign without "this." because the parameter names
 * differ only in case.
 */
package com.example.lazycatbusiness.data;

public class RequestChongzhiData {
	private String Token;
	private String UserID;
	private String Sign;
	private String bind_id;
	private String Trans_Subtype;
	private String business_no;
	
	public String getBusiness_no() {
		return business_no;
	}
	public void setBusiness_no(String business_no) {
		this.business_no = business_no;
	}
	private String TransType;
	public String getTransType() {
		return TransType;
	}
	public void setTransType(String transType) {
		TransType = transType;
	}
	public int getClientId() {
		return ClientId;
	}
	public void setClientId(int clientId) {
		ClientId = clientId;
	}
	/**
	 * Declared after its accessors, which makes no difference in Java. Being an int, it reads 0
	 * until setClientId runs.
	 */
	private int ClientId;
	public String getTrans_Subtype() {
		return Trans_Subtype;
	}
	public void setTrans_Subtype(String trans_Subtype) {
		Trans_Subtype = trans_Subtype;
	}
	public String getBind_id() {
		return bind_id;
	}
	public void setBind_id(String bind_id) {
		this.bind_id = bind_id;
	}
	public String getTransMoney() {
		return TransMoney;
	}
	public void setTransMoney(String transMoney) {
		TransMoney = transMoney;
	}

	/**
	 * The amount is text, for example "100.00", and it is passed on exactly as set, with no
	 * parsing or range check.
	 */
	private String TransMoney;
	
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getSign() {
		return Sign;
	}
	public void setSign(String sign) {
		Sign = sign;
	}

}
