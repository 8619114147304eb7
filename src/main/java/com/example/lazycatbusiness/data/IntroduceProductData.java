/*
 * Groups a list of product ids with the ishot and ispublic string flags. The full constructor
 * stores the given list reference itself, so later edits to that list show here; the empty
 * constructor leaves all three null.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class IntroduceProductData {
	private ArrayList<String> productids;
	private String ishot;
	private String ispublic;

	public IntroduceProductData(ArrayList<String> productids, String ishot,
			String ispublic) {
		this.productids = productids;
		this.ishot = ishot;
		this.ispublic = ispublic;
	}

	public IntroduceProductData() {
		super();
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public ArrayList<String> getProductids() {
		return productids;
	}

	public void setProductids(ArrayList<String> productids) {
		this.productids = productids;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

}
