/*
 * Holds one product line of an order as nine String fields. It implements Serializable, so it can
 * travel inside a serialized SuplyOrderInfo.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

public class SuplyOrderProductInfo implements Serializable {
     private String OrderNo;
     private String MainImage;
     private String ProductName;
     private String SkuId;
     /**
      * NumBuy, Price and CostPrice are text, so a line total needs each one parsed first. For
      * example, NumBuy "3" and Price "2.50" give 3 × 2.5 = 7.5; nothing here computes or stores
      * that total.
      */
     private String NumBuy;
     private String Price;
     /**
      * IsPrinted is a String rather than a boolean, so any check compares text.
      */
     private String IsPrinted;
     private String CostPrice;
     private String BarCode;
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getMainImage() {
		return MainImage;
	}
	public void setMainImage(String mainImage) {
		MainImage = mainImage;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getSkuId() {
		return SkuId;
	}
	public void setSkuId(String skuId) {
		SkuId = skuId;
	}
	public String getNumBuy() {
		return NumBuy;
	}
	public void setNumBuy(String numBuy) {
		NumBuy = numBuy;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getIsPrinted() {
		return IsPrinted;
	}
	public void setIsPrinted(String isPrinted) {
		IsPrinted = isPrinted;
	}
	public String getCostPrice() {
		return CostPrice;
	}
	public void setCostPrice(String costPrice) {
		CostPrice = costPrice;
	}
	public String getBarCode() {
		return BarCode;
	}
	public void setBarCode(String barCode) {
		BarCode = barCode;
	}
     
     
}
