/*
 * Extends BaseData with one extra value, a couponxpostrecordid string that stays null until set.
 */
package com.example.lazycatbusiness.data;

public class CouponsRequestData extends BaseData {

	private static final long serialVersionUID = -246458142903838321L;
	private String couponxpostrecordid;

	public String getCouponxpostrecordid() {
		return couponxpostrecordid;
	}

	public void setCouponxpostrecordid(String couponxpostrecordid) {
		this.couponxpostrecordid = couponxpostrecordid;
	}

}
