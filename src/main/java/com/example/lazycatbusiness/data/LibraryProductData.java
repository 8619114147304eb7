/*
 * Page of product records: prodinfo holds the entries, while totalpage and pageindex give the
 * paging as strings, so callers parse them before comparing. The inner Prodinfo type carries one
 * product's fields, all strings, with images in mainimage, imagelist and slideimglist.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.ArrayList;

public class LibraryProductData extends BaseData {

	/**
	 * Inner, not static, so each Prodinfo is tied to an enclosing LibraryProductData; creating one
	 * outside this class needs an outer instance, as in outer.new Prodinfo().
	 */
	public class Prodinfo implements Serializable {

		private String prodid;
		private String productname;
		private String producttype;
		private String property;
		private String mainimage;
		private String imagelist;
		private String slideimglist;
		private String picfoldername;
		private String brandid;
		private String brandname;
		private String ispublic;
		/**
		 * price and dftstock are strings like every other field here, so numeric use needs parsing
		 * and a null check.
		 */
		private String price;
		private String dftstock;
		private String sort;
		private String sdesc;
		private String mdesc;

		public String getDftstock() {
			return dftstock;
		}

		public void setDftstock(String dftstock) {
			this.dftstock = dftstock;
		}

		public String getProdid() {
			return prodid;
		}

		public void setProdid(String prodid) {
			this.prodid = prodid;
		}

		public String getProductname() {
			return productname;
		}

		public void setProductname(String productname) {
			this.productname = productname;
		}

		public String getProducttype() {
			return producttype;
		}

		public void setProducttype(String producttype) {
			this.producttype = producttype;
		}

		public String getProperty() {
			return property;
		}

		public void setProperty(String property) {
			this.property = property;
		}

		public String getMainimage() {
			return mainimage;
		}

		public void setMainimage(String mainimage) {
			this.mainimage = mainimage;
		}

		public String getImagelist() {
			return imagelist;
		}

		public void setImagelist(String imagelist) {
			this.imagelist = imagelist;
		}

		public String getSlideimglist() {
			return slideimglist;
		}

		public void setSlideimglist(String slideimglist) {
			this.slideimglist = slideimglist;
		}

		public String getPicfoldername() {
			return picfoldername;
		}

		public void setPicfoldername(String picfoldername) {
			this.picfoldername = picfoldername;
		}

		public String getBrandid() {
			return brandid;
		}

		public void setBrandid(String brandid) {
			this.brandid = brandid;
		}

		public String getBrandname() {
			return brandname;
		}

		public void setBrandname(String brandname) {
			this.brandname = brandname;
		}

		public String getIspublic() {
			return ispublic;
		}

		public void setIspublic(String ispublic) {
			this.ispublic = ispublic;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public String getSdesc() {
			return sdesc;
		}

		public void setSdesc(String sdesc) {
			this.sdesc = sdesc;
		}

		public String getMdesc() {
			return mdesc;
		}

		public void setMdesc(String mdesc) {
			this.mdesc = mdesc;
		}

	}

	/**
	 * Null until set or passed to the one-argument constructor.
	 */
	private ArrayList<Prodinfo> prodinfo;
	private String totalpage;
	
	private String pageindex;

	public String getPageindex() {
		return pageindex;
	}

	public void setPageindex(String pageindex) {
		this.pageindex = pageindex;
	}

	/**
	 * Leaves prodinfo, totalpage and pageindex null.
	 */
	public LibraryProductData() {
		super();
	}

	/**
	 * Stores the given list reference, not a copy.
	 */
	public LibraryProductData(ArrayList<Prodinfo> prodinfo) {
		super();
		this.prodinfo = prodinfo;
	}

	public ArrayList<Prodinfo> getProdinfo() {
		return prodinfo;
	}

	public void setProdinfo(ArrayList<Prodinfo> prodinfo) {
		this.prodinfo = prodinfo;
	}

	public String getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}

}
