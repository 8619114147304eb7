/*
 * Holds one order's header fields, each stored and returned unchanged; all are Strings except the
 * int isComplete. It is the header object inside SuplyOrderDetailData. Unlike SuplyOrderInfo, it
 * does not implement Serializable.
 */
package com.example.lazycatbusiness.data;

public class SuplyOrderDetialInfo {
	private String OrderNo;
	private String OrderTime;
	/**
	 * OrderMoney is text, so any total needs parsing, and the class does not sum line prices into
	 * it.
	 */
	private String OrderMoney;
	private String PayType;
	private String ToUser;
	private String UserAddress;
	/**
	 * isComplete is an int that defaults to 0 until set, and the code attaches no meaning to its
	 * values. Its lowercase field name differs from its capitalized neighbours, but its accessors
	 * are getIsComplete and setIsComplete as usual.
	 */
	private int isComplete;
	private String ExpressCompany;
	private String DeliveryNo;
	private String Tag;
	private String WorkUser__;

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getOrderMoney() {
		return OrderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		OrderMoney = orderMoney;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	public String getToUser() {
		return ToUser;
	}

	public void setToUser(String toUser) {
		ToUser = toUser;
	}

	public String getUserAddress() {
		return UserAddress;
	}

	public void setUserAddress(String userAddress) {
		UserAddress = userAddress;
	}

	public int getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}

	public String getExpressCompany() {
		return ExpressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		ExpressCompany = expressCompany;
	}

	public String getDeliveryNo() {
		return DeliveryNo;
	}

	public void setDeliveryNo(String deliveryNo) {
		DeliveryNo = deliveryNo;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getWorkUser__() {
		return WorkUser__;
	}

	public void setWorkUser__(String workUser__) {
		WorkUser__ = workUser__;
	}

}
