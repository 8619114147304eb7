package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class ProductManagerListData extends BaseData {

	private static final long serialVersionUID = 1655196377325011839L;

	public ProductManagerListData(ArrayList<ProductInfo> prodinfo) {
		super();
		this.products = prodinfo;
	}

	public ProductManagerListData() {
		super();
	}

	/**
	 * Page count held as text. Parse it before comparing with a page index.
	 */
	private String totalpage;
	private ArrayList<ProductInfo> products;

	public String getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}

	/**
	 * Returns the stored list, which is null unless the list constructor or setProducts set it.
	 */
	public ArrayList<ProductInfo> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<ProductInfo> products) {
		this.products = products;
	}

}
