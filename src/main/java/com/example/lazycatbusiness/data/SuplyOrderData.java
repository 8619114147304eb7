/*
 * Holds one page of SuplyOrderInfo orders, plus paging counters and an ImageUrl string, on top of
 * BaseData.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class SuplyOrderData extends BaseData {
	private String ImageUrl;
	/**
	 * TotalRecord, PageIndex and PageCount are plain ints that default to 0. They are never
	 * derived from each other or from the list size, so each stays 0 unless it is set.
	 */
	private int TotalRecord;
	private int PageIndex;
	private int PageCount;
	private ArrayList<SuplyOrderInfo> DeliveryOrderList;

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public int getTotalRecord() {
		return TotalRecord;
	}

	public void setTotalRecord(int totalRecord) {
		TotalRecord = totalRecord;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public ArrayList<SuplyOrderInfo> getDeliveryOrderList() {
		return DeliveryOrderList;
	}

	public void setDeliveryOrderList(
			ArrayList<SuplyOrderInfo> deliveryOrderList) {
		DeliveryOrderList = deliveryOrderList;
	}

}
