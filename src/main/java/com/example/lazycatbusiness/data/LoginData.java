/*
 * Login response in which usertype decides which nested account record applies:
 * BaseApplication.getUsername reads merchantinfo when it is "5" and shopinfo otherwise. It also
 * carries islanmao and a Scoreinfo with cash balance and income totals, all as strings.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

public class LoginData extends BaseData {

	private static final long serialVersionUID = -5371809113551696823L;

	/**
	 * Inner, non-static type, so each Scoreinfo belongs to an enclosing LoginData; its four
	 * amounts are strings and need parsing for arithmetic.
	 */
	public class Scoreinfo implements Serializable {
		private String cashbalance;
		private String totalincome;
		private String totalmonamt;
		private String totaldayamt;

		public String getCashbalance() {
			return cashbalance;
		}

		public void setCashbalance(String cashbalance) {
			this.cashbalance = cashbalance;
		}

		public String getTotalincome() {
			return totalincome;
		}

		public void setTotalincome(String totalincome) {
			this.totalincome = totalincome;
		}

		public String getTotalmonamt() {
			return totalmonamt;
		}

		public void setTotalmonamt(String totalmonamt) {
			this.totalmonamt = totalmonamt;
		}

		public String getTotaldayamt() {
			return totaldayamt;
		}

		public void setTotaldayamt(String totaldayamt) {
			this.totaldayamt = totaldayamt;
		}
	}

	private String islanmao;
	private String usertype;
	private Shopinfo shopinfo;
	private Scoreinfo scoreinfo;
	/**
	 * Null unless set; getUsername reads it for user type "5", so such a login needs it filled.
	 */
	private Merchantinfo merchantinfo;

	public Merchantinfo getMerchantinfo() {
		return merchantinfo;
	}

	public void setMerchantinfo(Merchantinfo merchantinfo) {
		this.merchantinfo = merchantinfo;
	}

	/**
	 * This method and getSerialversionuid both return the same constant.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getIslanmao() {
		return islanmao;
	}

	public void setIslanmao(String islanmao) {
		this.islanmao = islanmao;
	}

	public Shopinfo getShopinfo() {
		return shopinfo;
	}

	public void setShopinfo(Shopinfo shopinfo) {
		this.shopinfo = shopinfo;
	}

	public Scoreinfo getScoreinfo() {
		return scoreinfo;
	}

	public void setScoreinfo(Scoreinfo scoreinfo) {
		this.scoreinfo = scoreinfo;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
