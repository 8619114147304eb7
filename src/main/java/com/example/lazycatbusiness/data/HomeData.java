/*
 * Carries the figures of the shop home page along with the reply status from BaseData, all as text
 * that is not converted here.
 */
package com.example.lazycatbusiness.data;

/**
 * Home page figures of the shop. Amounts and counts are text.
 */
public class HomeData extends BaseData {

	private static final long serialVersionUID = -1893390651563209930L;
	/**
	 * Each field is filled from the reply key of the same name; a missing key leaves the field
	 * null.
	 */
	private String shopname;// 店铺名称
	private String username;// 业务员
	private String cashbalance;// 可提现余额
	private String totalincome;// 累计收入
	private String todayorderscount;// 今日订单
	private String unfilledorderscount;// 待发货订单
	private String yesterdaynewuserscount;// 昨日新增用户
	private String shoplogo;

	public String getShopname() {
		return shopname;
	}

	public String getUsername() {
		return username;
	}

	public String getCashbalance() {
		return cashbalance;
	}

	public String getTotalincome() {
		return totalincome;
	}

	public String getTodayorderscount() {
		return todayorderscount;
	}

	public String getUnfilledorderscount() {
		return unfilledorderscount;
	}

	public String getYesterdaynewuserscount() {
		return yesterdaynewuserscount;
	}

	public String getShoplogo() {
		return shoplogo;
	}
}
