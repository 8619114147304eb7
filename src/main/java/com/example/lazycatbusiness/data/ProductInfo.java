/*
 * Extends Products with the fields of one product: ids, names, barcode, stock, category, images,
 * prices, description, URLs and flags. It also carries lists of Productspec and Productprop
 * entries. Nearly every value, including stock and prices, is a String exactly as set, so callers
 * do their own parsing and null checks. The accessors store and return references unchanged.
 * ProductManagerListData holds a list of these objects.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class ProductInfo extends Products {
	/**
	 * A fixed serialVersionUID keeps a serialized form readable across field changes that stay
	 * compatible. Changing the value breaks reading of forms written earlier.
	 */
	private static final long serialVersionUID = 8637466042396219056L;
	private String productid;
	private String productname;
	private String barcode;
	/**
	 * Stock count kept as text, for example "12", so comparing or summing it needs a parse that
	 * can fail on empty or non-numeric input.
	 */
	private String totalnumstock;
	private String categoryid;
	private String categoryname;
	private String mainimage;
	private String ispublic;
	private String ishot;
	private String folder;
	/**
	 * The image list and the two list fields below it are returned as the same ArrayList objects
	 * that were set, never copies, and they are null until set.
	 */
	private ArrayList<String> imagelist;
	/**
	 * The lowest sale price and lowest cost price are Strings, and nothing checks that the sale
	 * price is at or above the cost price.
	 */
	private String minsaleprice;
	private String mincostprice;
	private String sdescription;
	private String property;
	private String actiontype;
	private ArrayList<Productspec> productspec;
	private ArrayList<Productprop> productprop;
	private String supportexpress;
	private String sort;
	private String specname;
	private String url;
	private String desc_url;
	private String flag;
	private String title;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDesc_url() {
		return desc_url;
	}

	public void setDesc_url(String desc_url) {
		this.desc_url = desc_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSpecname() {
		return specname;
	}

	public void setSpecname(String specname) {
		this.specname = specname;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getMainimage() {
		return mainimage;
	}

	public void setMainimage(String mainimage) {
		this.mainimage = mainimage;
	}

	public ArrayList<String> getImagelist() {
		return imagelist;
	}

	public void setImagelist(ArrayList<String> imagelist) {
		this.imagelist = imagelist;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public String getSupportexpress() {
		return supportexpress;
	}

	public void setSupportexpress(String supportexpress) {
		this.supportexpress = supportexpress;
	}

	public String getSdescription() {
		return sdescription;
	}

	public void setSdescription(String sdescription) {
		this.sdescription = sdescription;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public ArrayList<Productspec> getProductspec() {
		return productspec;
	}

	public void setProductspec(ArrayList<Productspec> productspec) {
		this.productspec = productspec;
	}

	public ArrayList<Productprop> getProductprop() {
		return productprop;
	}

	public void setProductprop(ArrayList<Productprop> productprop) {
		this.productprop = productprop;
	}

	public String getTotalnumstock() {
		return totalnumstock;
	}

	public void setTotalnumstock(String totalnumstock) {
		this.totalnumstock = totalnumstock;
	}

	public String getMinsaleprice() {
		return minsaleprice;
	}

	public void setMinsaleprice(String minsaleprice) {
		this.minsaleprice = minsaleprice;
	}

	public String getMincostprice() {
		return mincostprice;
	}

	public void setMincostprice(String mincostprice) {
		this.mincostprice = mincostprice;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
