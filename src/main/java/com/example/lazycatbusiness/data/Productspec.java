/*
 * Holds the name, the main image and three prices of one specification.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * One specification of a product. The prices are numeric text, parsed with Double.parseDouble.
 */
public class Productspec implements Serializable {

	private static final long serialVersionUID = -1092245934183710213L;
	private String specname;
	private String mainimage;
	/**
	 * Double.parseDouble throws on null or non-numeric text, so a missing price fails when it is
	 * parsed.
	 */
	private String saleprice;
	private String marketprice;
	private String lcatprice;

	public String getSpecname() {
		return specname;
	}

	public String getMainimage() {
		return mainimage;
	}

	public String getSaleprice() {
		return saleprice;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public String getLcatprice() {
		return lcatprice;
	}
}
