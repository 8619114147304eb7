/*
 * Carries one page of the shop's orders with the reply status from BaseData.
 */
package com.example.lazycatbusiness.data;

import java.util.List;

/**
 * One page of the shop's orders. totalpage is text.
 */
public class OrderListData extends BaseData {

	private static final long serialVersionUID = 8842016351197403321L;
	private String totalpage;
	/**
	 * This is null when the reply has no "orders" key.
	 */
	private List<OrdersData> orders;

	public String getTotalpage() {
		return totalpage;
	}

	public List<OrdersData> getOrders() {
		return orders;
	}
}
