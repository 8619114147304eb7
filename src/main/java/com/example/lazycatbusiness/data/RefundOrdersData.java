/*
 * Carries one page of refund orders; each nested orders object holds the order number, its status
 * text and four flags for the buttons of the detail screen.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of refund orders.
 */
public class RefundOrdersData extends BaseData {

	private static final long serialVersionUID = -4532283424580117035L;
	/**
	 * This is text, like the page counts of the other list replies.
	 */
	private String totalpage;
	/**
	 * This is null when the reply has no "orders" key.
	 */
	private List<orders> orders;

	public String getTotalpage() {
		return totalpage;
	}

	public List<orders> getOrders() {
		return orders;
	}

	/**
	 * One refund order. The isDisplay flags are the text "1" when the detail screen shows that
	 * button and "0" when it does not.
	 */
	public static class orders implements Serializable {

		private static final long serialVersionUID = 2466012787530741870L;
		private String refundorderno;
		private String orderstatusstr;
		/**
		 * The flags are strings, not booleans, so compare them as text with "1".
		 */
		private String isDisplayrefusebutton;
		private String isDisplayagreebutton;
		private String isDisplayprocessingbutton;
		private String isDisplayrefundwanchengbutton;

		public String getRefundorderno() {
			return refundorderno;
		}

		public String getOrderstatusstr() {
			return orderstatusstr;
		}

		public String getIsDisplayrefusebutton() {
			return isDisplayrefusebutton;
		}

		public String getIsDisplayagreebutton() {
			return isDisplayagreebutton;
		}

		public String getIsDisplayprocessingbutton() {
			return isDisplayprocessingbutton;
		}

		public String getIsDisplayrefundwanchengbutton() {
			return isDisplayrefundwanchengbutton;
		}
	}
}
