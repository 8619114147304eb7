package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * A shop product as the stock screen gets it: its id and its total stock as text.
 */
public class Products implements Serializable {

	private static final long serialVersionUID = 2870513794622045337L;
	private String userproductid;
	private String numtotalstock;

	public String getUserproductid() {
		return userproductid;
	}

	public String getNumtotalstock() {
		return numtotalstock;
	}
}
