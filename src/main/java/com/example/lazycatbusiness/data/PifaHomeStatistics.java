/*
 * Extends BaseData with two amount totals, one for the month and one for the day, each kept as an
 * unparsed String.
 */
package com.example.lazycatbusiness.data;

public class PifaHomeStatistics extends BaseData{
	private String totalmonamt;
	private String totaldayamt;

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
