/*
 * Response wrapper holding a list of BrandInfo entries, null until set.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class BrandData extends BaseData {
	private ArrayList<BrandInfo> List;

	public ArrayList<BrandInfo> getList() {
		return List;
	}

	public void setList(ArrayList<BrandInfo> list) {
		List = list;
	}

}
