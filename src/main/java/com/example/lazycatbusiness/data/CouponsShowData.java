/*
 * Carries one page of coupons along with the reply status from BaseData.
 */
package com.example.lazycatbusiness.data;

import java.util.List;

/**
 * One page of the shop's coupons. totalpage is text.
 */
public class CouponsShowData extends BaseData {

	private static final long serialVersionUID = 6178931470214562305L;
	private String totalpage;
	/**
	 * This is null when the reply has no "coupons" key.
	 */
	private List<CouponsData> coupons;

	public String getTotalpage() {
		return totalpage;
	}

	public List<CouponsData> getCoupons() {
		return coupons;
	}
}
