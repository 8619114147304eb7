/*
 * Serializable view of one coupon offer: title, strc and min, start and expiry dates, and total,
 * received and used counts. Every value, numbers and dates included, is a string, so callers must
 * parse them before any arithmetic or date comparison, and unset fields are null.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

public class CouponsData implements Serializable {
	private String couponxpostrecordid;
	private String title;
	private String strc;
	private String min;
	private String hadreceived;
	private String expiredate;
	private String startdate;
	private String numtotal;
	private String hadused;

	/**
	 * The same id name appears in CouponsRequestData, which carries just this value.
	 */
	public String getCouponxpostrecordid() {
		return couponxpostrecordid;
	}

	public void setCouponxpostrecordid(String couponxpostrecordid) {
		this.couponxpostrecordid = couponxpostrecordid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStrc() {
		return strc;
	}

	public void setStrc(String strc) {
		this.strc = strc;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getHadreceived() {
		return hadreceived;
	}

	public void setHadreceived(String hadreceived) {
		this.hadreceived = hadreceived;
	}

	public String getExpiredate() {
		return expiredate;
	}

	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getNumtotal() {
		return numtotal;
	}

	public void setNumtotal(String numtotal) {
		this.numtotal = numtotal;
	}

	public String getHadused() {
		return hadused;
	}

	public void setHadused(String hadused) {
		this.hadused = hadused;
	}

}
