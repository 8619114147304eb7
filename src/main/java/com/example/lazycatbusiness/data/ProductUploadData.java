/*
 * Holds an upload request: the uploading user and a category type id as Strings, plus a list of
 * ProdinfoUpload entries, each carrying a product id, price, cost price and stock as text.
 * ProdinfoUpload is a static nested class, so its entries can be created with no outer instance.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class ProductUploadData {

	private String productuser;
	private String catetypeid;
	private ArrayList<ProdinfoUpload> prodinfoUpload;

	/**
	 * Stores the given list reference as it is, without copying it or checking it for null.
	 */
	public ProductUploadData(String productuser, String catetypeid,
			ArrayList<ProdinfoUpload> prodinfoUpload) {
		super();
		this.productuser = productuser;
		this.catetypeid = catetypeid;
		this.prodinfoUpload = prodinfoUpload;
	}

	/**
	 * The list part is built from the list's own toString, which calls ProdinfoUpload.toString for
	 * each entry.
	 */
	@Override
	public String toString() {
		return "ProductUploadData [productuser=" + productuser
				+ ", catetypeid=" + catetypeid + ", prodinfoUpload="
				+ prodinfoUpload + "]";
	}

	public ProductUploadData() {

	}

	public String getProductuser() {
		return productuser;
	}

	public void setProductuser(String productuser) {
		this.productuser = productuser;
	}

	public String getCatetypeid() {
		return catetypeid;
	}

	public void setCatetypeid(String catetypeid) {
		this.catetypeid = catetypeid;
	}

	/**
	 * This pair is named prodinfo while the field is prodinfoUpload, so anything that matches
	 * properties by name sees the property as prodinfo.
	 */
	public ArrayList<ProdinfoUpload> getProdinfo() {
		return prodinfoUpload;
	}

	public void setProdinfo(ArrayList<ProdinfoUpload> prodinfo) {
		this.prodinfoUpload = prodinfo;
	}

	public static class ProdinfoUpload {
		@Override
		public String toString() {
			return "ProdinfoUpload [prodid=" + prodid + ", price=" + price
					+ ", costprice=" + costprice + ", stock=" + stock + "]";
		}

		private String prodid;
		/**
		 * price, costprice and stock are public and also have accessors, so a write through either
		 * path changes the same field. prodid is private and goes only through its accessors or
		 * the constructor.
		 */
		public String price;
		public String costprice;
		public String stock;

		public ProdinfoUpload() {

		}

		public ProdinfoUpload(String prodid, String price, String costprice,
				String stock) {
			this.prodid = prodid;
			this.price = price;
			this.costprice = costprice;
			this.stock = stock;
		}

		public String getProdid() {
			return prodid;
		}

		public void setProdid(String prodid) {
			this.prodid = prodid;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getCostprice() {
			return costprice;
		}

		public void setCostprice(String costprice) {
			this.costprice = costprice;
		}

		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}

	}
}
