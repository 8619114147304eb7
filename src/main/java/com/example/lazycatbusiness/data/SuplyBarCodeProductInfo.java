/*
 * Describes one product as thirty-three String fields with getters and setters, and is the object
 * that SuplyProductDetailData carries. Several fields come in id and name pairs: CategoryID with
 * CategoryName, BrandID with BrandName, ProductType with ProductTypeName, IsPublic with
 * IsPublicName, and MeasurementUnit with MeasurementUnitName. The class never keeps the two halves
 * of a pair in step, so a caller that changes an id should set its name as well.
 */
package com.example.lazycatbusiness.data;

public class SuplyBarCodeProductInfo {
	private String ProductId;
	private String CategoryID;
	private String Name;
	private String BrandID;
	private String Sort;
	private String ProductType;
	private String PlaceOfOrigin;
	/**
	 * ImageList is a single String, not a collection, and PictureFolderName and ImagePath are
	 * separate fields. No method here splits the list or joins it with a folder or path.
	 */
	private String ImageList;
	private String PictureFolderName;
	private String Volume;
	private String Weight;
	private String ShelfLife;
	/**
	 * Volume, Weight, ShelfLife and Spec are free text with no unit attached here. MeasurementUnit
	 * is a separate field.
	 */
	private String Spec;
	private String MeasurementUnit;
	private String BarCode;
	/**
	 * Quantity, StockCount, MinBuyCount and NumLimited are kept as text, so any count comparison
	 * needs them parsed to integers first. Compared as strings, "5" sorts after "10".
	 */
	private String Quantity;
	/**
	 * MarketPrice, SalePrice and SupplyPrice are three unrelated strings, with no ordering
	 * enforced between them. To compare them, parse each one (for example "12.50" becomes 12.5),
	 * and handle null or empty text, which parsing rejects.
	 */
	private String MarketPrice;
	private String SalePrice;
	private String MinBuyCount;
	private String NumLimited;
	/**
	 * The accessors for SDescription and MDescription have an uppercase second letter, as in
	 * getSDescription. Bean introspection keeps such property names as SDescription and
	 * MDescription instead of lowercasing them.
	 */
	private String SDescription;
	private String MDescription;
	private String Tag;
	private String WorkUser__;// 产品拥有者
	private String SupplyPrice;
	private String CategoryName;
	private String ProductTypeName;
	private String IsPublicName;
	private String IsPublic;
	private String BrandName;
	private String MeasurementUnitName;
	private String StockCount;
    private String ImagePath;
    
    
	public String getMeasurementUnitName() {
		return MeasurementUnitName;
	}

	public void setMeasurementUnitName(String measurementUnitName) {
		MeasurementUnitName = measurementUnitName;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getProductTypeName() {
		return ProductTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		ProductTypeName = productTypeName;
	}

	public String getIsPublic() {
		return IsPublic;
	}

	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}

	public String getIsPublicName() {
		return IsPublicName;
	}

	public void setIsPublicName(String isPublicName) {
		IsPublicName = isPublicName;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		BrandName = brandName;
	}

	public String getStockCount() {
		return StockCount;
	}

	public void setStockCount(String stockCount) {
		StockCount = stockCount;
	}
	
	public String getSupplyPrice() {
		return SupplyPrice;
	}

	public void setSupplyPrice(String supplyPrice) {
		SupplyPrice = supplyPrice;
	}

	public String getProductType() {
		return ProductType;
	}

	public void setProductType(String productType) {
		ProductType = productType;
	}

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getBrandID() {
		return BrandID;
	}

	public void setBrandID(String brandID) {
		BrandID = brandID;
	}

	public String getSort() {
		return Sort;
	}

	public void setSort(String sort) {
		Sort = sort;
	}

	public String getPlaceOfOrigin() {
		return PlaceOfOrigin;
	}

	public void setPlaceOfOrigin(String placeOfOrigin) {
		PlaceOfOrigin = placeOfOrigin;
	}

	public String getImageList() {
		return ImageList;
	}

	public void setImageList(String imageList) {
		ImageList = imageList;
	}

	public String getPictureFolderName() {
		return PictureFolderName;
	}

	public void setPictureFolderName(String pictureFolderName) {
		PictureFolderName = pictureFolderName;
	}

	public String getVolume() {
		return Volume;
	}

	public void setVolume(String volume) {
		Volume = volume;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getShelfLife() {
		return ShelfLife;
	}

	public void setShelfLife(String shelfLife) {
		ShelfLife = shelfLife;
	}

	public String getSpec() {
		return Spec;
	}

	public void setSpec(String spec) {
		Spec = spec;
	}

	public String getMeasurementUnit() {
		return MeasurementUnit;
	}

	public void setMeasurementUnit(String measurementUnit) {
		MeasurementUnit = measurementUnit;
	}

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String barCode) {
		BarCode = barCode;
	}

	public String getQuantity() {
		return Quantity;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public String getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}

	public String getSalePrice() {
		return SalePrice;
	}

	public void setSalePrice(String salePrice) {
		SalePrice = salePrice;
	}

	public String getMinBuyCount() {
		return MinBuyCount;
	}

	public void setMinBuyCount(String minBuyCount) {
		MinBuyCount = minBuyCount;
	}

	public String getNumLimited() {
		return NumLimited;
	}

	public void setNumLimited(String numLimited) {
		NumLimited = numLimited;
	}

	public String getSDescription() {
		return SDescription;
	}

	public void setSDescription(String sDescription) {
		SDescription = sDescription;
	}

	public String getMDescription() {
		return MDescription;
	}

	public void setMDescription(String mDescription) {
		MDescription = mDescription;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getWorkUser__() {
		return WorkUser__;
	}

	public void setWorkUser__(String workUser__) {
		WorkUser__ = workUser__;
	}

}
