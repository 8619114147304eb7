/*
 * Holds three String values, a business number, a transaction serial number and a success amount,
 * with nothing parsed or checked. PrePayData carries an instance of it.
 */
package com.example.lazycatbusiness.data;

public class PrePayDetailData {
	private String business_no;
	private String trans_serial_no;
	private String succ_amt;
	
	public String getBusiness_no() {
		return business_no;
	}
	public void setBusiness_no(String business_no) {
		this.business_no = business_no;
	}
	public String getTrans_serial_no() {
		return trans_serial_no;
	}
	public void setTrans_serial_no(String trans_serial_no) {
		this.trans_serial_no = trans_serial_no;
	}
	public String getSucc_amt() {
		return succ_amt;
	}
	public void setSucc_amt(String succ_amt) {
		this.succ_amt = succ_amt;
	}
	
	
}
