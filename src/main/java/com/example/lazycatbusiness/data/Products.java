/*
 * Lets subclasses supply the id and the stock once, while callers use either getter name.
 */
package com.example.lazycatbusiness.data;

/**
 * A shop product as the stock screen reads it. ProductInfo is one: its productid is the
 * userproductid and its totalnumstock the total stock.
 */
public abstract class Products extends BaseData {

	private static final long serialVersionUID = 2870513794622045337L;

	public abstract String getProductid();

	public abstract String getTotalnumstock();

	/**
	 * Returns the same value as getProductid, for callers that ask for the userproductid.
	 */
	public String getUserproductid() {
		return getProductid();
	}

	public String getNumtotalstock() {
		return getTotalnumstock();
	}
}
