/*
 * Serializable set of public string fields for creating a coupon, numbers and dates included.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

public class CreateCouponsData implements Serializable {
	public String Supplieruser;
	public String Title;
	public String Numtotal;
	public String Min;
	public String Amount;
	public String Startdate;
	public String Expiredate;
}
