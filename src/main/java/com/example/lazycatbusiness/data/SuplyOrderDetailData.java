/*
 * Pairs one order's header (a SuplyOrderDetialInfo) with its lines (a list of
 * SuplyOrderProductInfo), on top of BaseData. The two parts are set separately, and nothing checks
 * that each line's OrderNo matches the header's.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class SuplyOrderDetailData extends BaseData{
 private SuplyOrderDetialInfo OrderInfo;
 private ArrayList<SuplyOrderProductInfo> DeliveryDetail;
 

public SuplyOrderDetialInfo getOrderInfo() {
	return OrderInfo;
}

public void setOrderInfo(SuplyOrderDetialInfo orderInfo) {
	OrderInfo = orderInfo;
}

public ArrayList<SuplyOrderProductInfo> getDeliveryDetail() {
	return DeliveryDetail;
}

public void setDeliveryDetail(ArrayList<SuplyOrderProductInfo> deliveryDetail) {
	DeliveryDetail = deliveryDetail;
}
 
 
}
