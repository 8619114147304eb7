/*
 * Wraps one SuplyBarCodeProductInfo in its ProductAndProductSkusInfo field, on top of BaseData;
 * the getter returns that object itself, which is null until set.
 */
package com.example.lazycatbusiness.data;

public class SuplyProductDetailData extends BaseData{
 private SuplyBarCodeProductInfo ProductAndProductSkusInfo;

public SuplyBarCodeProductInfo getProductAndProductSkusInfo() {
	return ProductAndProductSkusInfo;
}

public void setProductAndProductSkusInfo(
		SuplyBarCodeProductInfo productAndProductSkusInfo) {
	ProductAndProductSkusInfo = productAndProductSkusInfo;
}
 
 
}
