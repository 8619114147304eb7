/*
 * Extends BaseData with one nested PrePayDetailData, which is null until setData runs.
 */
package com.example.lazycatbusiness.data;

public class PrePayData extends BaseData{
	private PrePayDetailData Data;

	public PrePayDetailData getData() {
		return Data;
	}

	public void setData(PrePayDetailData data) {
		Data = data;
	}
	
}
