/*
 * Holds the supplier's account details and settlement settings from the login reply, which are
 * read only through getters.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * The supplier (usertype "5") part of the login reply. The settlement settings keep the server's
 * PascalCase keys (AreaIdsName, WholeSaleAmount, SettlementInterval, PriceMarkup, DeliveryType).
 */
public class Merchantinfo implements Serializable {

	private static final long serialVersionUID = -7424372911453916610L;
	/**
	 * Lowercase keys such as this one and the PascalCase settlement keys below come from the same
	 * reply object.
	 */
	private String username;
	private String privatekey;
	private String truename;
	private String mobile;
	private String registdate;
	private String area;
	private String address;
	/**
	 * AreaIdsName and WholeSaleAmount keep the server's capitalised keys, so these field names
	 * must not change.
	 */
	private String AreaIdsName;
	private String WholeSaleAmount;
	/**
	 * 结算周期: 1 day, 2 week, 3 month, 4 quarter, 5 year.
	 */
	private int SettlementInterval;
	private String PriceMarkup;
	/**
	 * "1" makes the sale price optional when a product is edited.
	 */
	private String DeliveryType;
	/**
	 * "1" once the supplier is certified.
	 */
	private String isauthentication;

	public String getUsername() {
		return username;
	}

	public String getPrivatekey() {
		return privatekey;
	}

	public String getTruename() {
		return truename;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRegistdate() {
		return registdate;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getAreaIdsName() {
		return AreaIdsName;
	}

	public String getWholeSaleAmount() {
		return WholeSaleAmount;
	}

	/**
	 * The interval is an int, unlike the other settings, which stay text; an absent key leaves it
	 * 0, outside the 1 to 5 range.
	 */
	public int getSettlementInterval() {
		return SettlementInterval;
	}

	public String getPriceMarkup() {
		return PriceMarkup;
	}

	public String getDeliveryType() {
		return DeliveryType;
	}

	public String getIsauthentication() {
		return isauthentication;
	}
}
