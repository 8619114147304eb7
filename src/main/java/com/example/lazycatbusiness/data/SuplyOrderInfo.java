/*
 * Represents one order in a list page: header fields such as OrderNo, OrderStatus, TotalMoney and
 * delivery details, plus the order's product lines. It implements Serializable. Every field is a
 * String, an int, or an ArrayList of SuplyOrderProductInfo, which is itself Serializable, so a
 * whole order with its lines can be written and read back through Java serialization.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SuplyOrderInfo implements Serializable{
   private String   OrderNo;
   private String   OrderUser;
   private String   MerchantId;
   /**
    * OrderStatus is an int that defaults to 0 until set; the code here attaches no meaning to its
    * values.
    */
   private int OrderStatus;
   private String   TotalMoney;
   private String   CreateTime;
   private String   DeliveryNo;
   private String   ExpressCompany;
   /**
    * PayType and PayTypeName sit side by side but are not kept in step; changing one leaves the
    * other as it was.
    */
   private String   PayType;
   private String   PayTypeName;
   private String   ToUser;
   private String   UserAddress;
   private String   Mobile;
   private String   DeliveryType;
   /**
    * getProductInfo returns this list itself, so edits made by a caller change the order. The list
    * stays null, not empty, until setProductInfo runs.
    */
   private ArrayList<SuplyOrderProductInfo> ProductInfo;
	public String getDeliveryType() {
		return DeliveryType;
	}
	public void setDeliveryType(String deliveryType) {
		DeliveryType = deliveryType;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getOrderUser() {
		return OrderUser;
	}
	public void setOrderUser(String orderUser) {
		OrderUser = orderUser;
	}
	public String getMerchantId() {
		return MerchantId;
	}
	public void setMerchantId(String merchantId) {
		MerchantId = merchantId;
	}
	public int getOrderStatus() {
		return OrderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}
	public String getTotalMoney() {
		return TotalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		TotalMoney = totalMoney;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getDeliveryNo() {
		return DeliveryNo;
	}
	public void setDeliveryNo(String deliveryNo) {
		DeliveryNo = deliveryNo;
	}
	public String getExpressCompany() {
		return ExpressCompany;
	}
	public void setExpressCompany(String expressCompany) {
		ExpressCompany = expressCompany;
	}
	public String getPayType() {
		return PayType;
	}
	public void setPayType(String payType) {
		PayType = payType;
	}
	public String getPayTypeName() {
		return PayTypeName;
	}
	public void setPayTypeName(String payTypeName) {
		PayTypeName = payTypeName;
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
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public ArrayList<SuplyOrderProductInfo> getProductInfo() {
		return ProductInfo;
	}
	public void setProductInfo(ArrayList<SuplyOrderProductInfo> productInfo) {
		ProductInfo = productInfo;
	}
   
   
}
