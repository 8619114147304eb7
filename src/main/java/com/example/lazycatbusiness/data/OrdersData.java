/*
 * Holds one order as a plain mutable bean whose values, amounts, counts, times and display flags
 * alike, are stored as Strings exactly as they were set. The only non-String fields are position,
 * an int, and products, a list of ProductsData line items. No getter or setter converts, validates
 * or derives anything, so a String field reads null and position reads 0 until its setter runs.
 * The class is Serializable, and so is ProductsData, so the line items do not stop an order from
 * being serialized whole. toString joins a subset of the fields into one line.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.List;

/**
 * Each accessor reads or writes exactly one field, so a caller that needs a number must parse the
 * text itself and handle null and malformed values.
 */
public class OrdersData implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized orders readable while later changes to the
	 * fields stay compatible. Changing the value makes those older forms fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1159210465725872148L;
	private String orderno;
	private String createtime;
	private String mobile;
	private String sendtime;
	private String sendtimerang;
	private String totalmoney;
	private String addservicefee;
	/**
	 * The setter stores the caller's list reference and the getter hands back that same reference,
	 * so a change made through either one is seen by every holder of this order.
	 */
	private List<ProductsData> products;
	private String productsnum;
	private String itemsnum;
	private String address;
	private String supplieruser;
	private String iscod;
	private String paytypestr;
	private String orderstatustext;
	private String orderstatus;
	/**
	 * This is the only primitive field, so it reads 0 when it was never set, and that value looks
	 * the same as an explicit first position.
	 */
	private int position;// 位置
	
	/**
	 * These display flags are Strings, not booleans, and nothing here interprets them, so a caller
	 * must compare the text itself. A null flag means the setter never ran.
	 */
	private String isdisplaycancelorderbutton;
	private String isdisplayfahuobutton;
	private String linkman;
	private String isdisplaydelaysendgoodsbutton;
	/**
	 * The payment and discount amounts from here down are kept as unparsed text, and nothing
	 * checks that they add up to one another.
	 */
	private String couponpay;
	private String fenxiangjf;
	private String yue;
	private String realpayamount;
	private String lcatcoupanpaytl;
	private String youhui;
	private String realorderamount;
	private String orderpayamount;
	private String lcatmobile;
	private String remark;
	private String sendmethod;
	private String paytype;
	private String lcatcoupanpay;
	private String newcouponpay;
	private String promotionamount;
	private String totalproductamount;
	private String actualpay;
	public String getActualpay() {
		return actualpay;
	}
	public void setActualpay(String actualpay) {
		this.actualpay = actualpay;
	}
	public String getTotalproductamount() {
		return totalproductamount;
	}
	public void setTotalproductamount(String totalproductamount) {
		this.totalproductamount = totalproductamount;
	}
	public String getPromotionamount() {
		return promotionamount;
	}
	public void setPromotionamount(String promotionamount) {
		this.promotionamount = promotionamount;
	}
	public String getNewcouponpay() {
		return newcouponpay;
	}
	public void setNewcouponpay(String newcouponpay) {
		this.newcouponpay = newcouponpay;
	}
	public String getLcatcoupanpay() {
		return lcatcoupanpay;
	}
	public void setLcatcoupanpay(String lcatcoupanpay) {
		this.lcatcoupanpay = lcatcoupanpay;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	public String getSendmethod() {
		return sendmethod;
	}
	public void setSendmethod(String sendmethod) {
		this.sendmethod = sendmethod;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getLcatmobile() {
		return lcatmobile;
	}
	public void setLcatmobile(String lcatmobile) {
		this.lcatmobile = lcatmobile;
	}
	public String getOrderpayamount() {
		return orderpayamount;
	}
	public void setOrderpayamount(String orderpayamount) {
		this.orderpayamount = orderpayamount;
	}
	public String getRealorderamount() {
		return realorderamount;
	}
	public void setRealorderamount(String realorderamount) {
		this.realorderamount = realorderamount;
	}
	public String getYouhui() {
		return youhui;
	}
	public void setYouhui(String youhui) {
		this.youhui = youhui;
	}
	public String getLcatcoupanpaytl() {
		return lcatcoupanpaytl;
	}
	public void setLcatcoupanpaytl(String lcatcoupanpaytl) {
		this.lcatcoupanpaytl = lcatcoupanpaytl;
	}

	public String getCouponpay() {
		return couponpay;
	}
	public void setCouponpay(String couponpay) {
		this.couponpay = couponpay;
	}
	public String getFenxiangjf() {
		return fenxiangjf;
	}
	public void setFenxiangjf(String fenxiangjf) {
		this.fenxiangjf = fenxiangjf;
	}
	public String getYue() {
		return yue;
	}
	public void setYue(String yue) {
		this.yue = yue;
	}
	public String getRealpayamount() {
		return realpayamount;
	}
	public void setRealpayamount(String realpayamount) {
		this.realpayamount = realpayamount;
	}
	public String getOrderstatustext() {
		return orderstatustext;
	}
	public void setOrderstatustext(String orderstatustext) {
		this.orderstatustext = orderstatustext;
	}
	public String getOrderstatus() {
		return orderstatus;
	}
	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}
	public String getIscod() {
		return iscod;
	}
	public void setIscod(String iscod) {
		this.iscod = iscod;
	}
	public String getPaytypestr() {
		return paytypestr;
	}
	public void setPaytypestr(String paytypestr) {
		this.paytypestr = paytypestr;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getIsdisplaycancelorderbutton() {
		return isdisplaycancelorderbutton;
	}
	public void setIsdisplaycancelorderbutton(String isdisplaycancelorderbutton) {
		this.isdisplaycancelorderbutton = isdisplaycancelorderbutton;
	}
	public String getIsdisplayfahuobutton() {
		return isdisplayfahuobutton;
	}
	public void setIsdisplayfahuobutton(String isdisplayfahuobutton) {
		this.isdisplayfahuobutton = isdisplayfahuobutton;
	}
	public String getOrderno() {
		return orderno;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public String getSendtime() {
		return sendtime;
	}
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
	public String getSendtimerang() {
		return sendtimerang;
	}
	public void setSendtimerang(String sendtimerang) {
		this.sendtimerang = sendtimerang;
	}
	public String getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	public String getAddservicefee() {
		return addservicefee;
	}
	public void setAddservicefee(String addservicefee) {
		this.addservicefee = addservicefee;
	}

	/**
	 * May return null if setProducts was never called or was given null, so check for null before
	 * iterating.
	 */
	public List<ProductsData> getProducts() {
		return products;
	}
	public void setProducts(List<ProductsData> products) {
		this.products = products;
	}
	public String getProductsnum() {
		return productsnum;
	}
	public void setProductsnum(String productsnum) {
		this.productsnum = productsnum;
	}
	public String getItemsnum() {
		return itemsnum;
	}
	public void setItemsnum(String itemsnum) {
		this.itemsnum = itemsnum;
	}

	public String getSupplieruser() {
		return supplieruser;
	}
	public void setSupplieruser(String supplieruser) {
		this.supplieruser = supplieruser;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getIsdisplaydelaysendgoodsbutton() {
		return isdisplaydelaysendgoodsbutton;
	}
	public void setIsdisplaydelaysendgoodsbutton(
			String isdisplaydelaysendgoodsbutton) {
		this.isdisplaydelaysendgoodsbutton = isdisplaydelaysendgoodsbutton;
	}
	/**
	 * Prints the fields in declaration order up to lcatcoupanpaytl; youhui and every field
	 * declared after it do not appear. products is printed through the list's own toString, which
	 * calls ProductsData.toString for each item, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "OrdersData [orderno=" + orderno + ", createtime=" + createtime
				+ ", mobile=" + mobile + ", sendtime=" + sendtime
				+ ", sendtimerang=" + sendtimerang + ", totalmoney="
				+ totalmoney + ", addservicefee=" + addservicefee
				+ ", products=" + products + ", productsnum=" + productsnum
				+ ", itemsnum=" + itemsnum + ", address=" + address
				+ ", supplieruser=" + supplieruser + ", iscod=" + iscod
				+ ", paytypestr=" + paytypestr + ", orderstatustext="
				+ orderstatustext + ", orderstatus=" + orderstatus
				+ ", position=" + position + ", isdisplaycancelorderbutton="
				+ isdisplaycancelorderbutton + ", isdisplayfahuobutton="
				+ isdisplayfahuobutton + ", linkman=" + linkman
				+ ", isdisplaydelaysendgoodsbutton="
				+ isdisplaydelaysendgoodsbutton + ", couponpay=" + couponpay
				+ ", fenxiangjf=" + fenxiangjf + ", yue=" + yue
				+ ", realpayamount=" + realpayamount + ", lcatcoupanpaytl="
				+ lcatcoupanpaytl + "]";
	}

}
