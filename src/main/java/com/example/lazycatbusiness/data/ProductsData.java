/*
 * Holds one order line item: image, quantity bought, price, product name and a coupon amount, all
 * as unparsed Strings. It is Serializable so an OrdersData that holds these items can be
 * serialized.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

public class ProductsData implements Serializable{
	private String img;
	private String numbuy;
	private String price;
	private String productname;
	private String lcatcouponpay;
	
	
	public String getLcatcouponpay() {
		return lcatcouponpay;
	}
	public void setLcatcouponpay(String lcatcouponpay) {
		this.lcatcouponpay = lcatcouponpay;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getNumbuy() {
		return numbuy;
	}
	public void setNumbuy(String numbuy) {
		this.numbuy = numbuy;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	/**
	 * Joins all five fields, printing null ones as "null". OrdersData.toString reaches this method
	 * through its products list.
	 */
	@Override
	public String toString() {
		return "ProductsData [img=" + img + ", numbuy=" + numbuy + ", price="
				+ price + ", productname=" + productname + ", lcatcouponpay="
				+ lcatcouponpay + "]";
	}
	
	
	
}
