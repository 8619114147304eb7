/*
 * Holds a chosen shipping company for an order in public fields with no accessors: order number,
 * an int type, company name and number, and a shipment number.
 */
package com.example.lazycatbusiness.data;

public class SelectedSendCompanyInfo {
	public String OrderNo;
	public int type;
	public String companyName;
	public String companyNumber;
	public String sendNumber;
}
