/*
 * Holds one supplier product row that combines product-level data (identity, category, brand,
 * images, review state, descriptions, timestamps) with one SKU's pricing, stock and package sizes.
 * Each value is exposed only through a plain getter/setter pair, with no checks or conversion.
 * Almost every value is kept as a String, including prices, counts, times and sizes, so any
 * arithmetic or comparison needs parsing by the caller; only VerifyStatus and IsPublic are ints.
 * It is Serializable, and SuplyProductListData carries a list of these for one page of results.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * Fields keep capitalized names while the accessors use bean-style names, so getName reads Name.
 * No constructor is declared, so a new instance starts with every String null and both ints 0.
 */
public class SuplyProductInfo implements Serializable {
    /**
     * Product-level fields. None is validated, so a setter accepts null or empty text and the
     * getter hands the same value back unchanged.
     */
    private String ProductGUID;
    private String ProductId;
    private String Name;
    private String ProductUser;
    private String CategoryID;
    private String CategoryName;
    private String ProductType;
    private String Property;
    private String MainImage;
    private String ImageList;
    private String SlideImageList;
    private String PictureFolderName;
    private String VerifyRemark;
    /**
     * Stored as an int unlike its neighbours, so an unset value reads as 0 rather than null, and
     * callers cannot tell unset from an explicit 0.
     */
    private int VerifyStatus;
    private String BrandID;
    private String BrandName;
    private String SDescription;
    private String MDescription;
    private String CreateTime;
    private String Sort;
    /**
     * Kept as text rather than a boolean, so any test on it is a string comparison done by the
     * caller, and null is possible.
     */
    private String IsDeleted;
    private String ModifyTime;
    private String ProductBelongto;
    private String Tag;
    private String WorkUser__;

    /**
     * SKU-level fields start here. They sit flat beside the product fields in the same object
     * rather than in a nested list.
     */
    private String SkuId;
    private String SkuGuId;
    private String BarCode;
    /**
     * All four prices are Strings, so formatting such as decimal places is whatever was stored.
     * Comparing two prices as text gives lexical order; for example, "9.00" sorts after "10.00".
     */
    private String CostPrice;
    private String PlatPrice;
    private String SalePrice;
    private String MarketPrice;
    private String SkuMainImage;
    /**
     * Stock, bought and limit counts are also text. A caller must parse them, and Integer.parseInt
     * throws on null or non-numeric text.
     */
    private String NumStock;
    private String NumBuy;
    private String NumLimited;
    private String MinBuyCount;
    /**
     * An int flag, unlike the String ispublic in SuplyProductSaveRequestData, so converting
     * between the two needs an explicit parse or format.
     */
    private int IsPublic;

    /**
     * Package dimensions and quantity, all stored as text with no unit recorded in this class.
     */
    private String Weight;
    private String Length;
    private String Width;
    private String Height;
    private String Quantity;







    public int getVerifyStatus() {
        return VerifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        VerifyStatus = verifyStatus;
    }

    public String getSkuId() {
        return SkuId;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }

    public String getSkuGuId() {
        return SkuGuId;
    }

    public void setSkuGuId(String skuGuId) {
        SkuGuId = skuGuId;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public String getCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(String costPrice) {
        CostPrice = costPrice;
    }

    public String getPlatPrice() {
        return PlatPrice;
    }

    public void setPlatPrice(String platPrice) {
        PlatPrice = platPrice;
    }

    public String getSalePrice() {
        return SalePrice;
    }

    public void setSalePrice(String salePrice) {
        SalePrice = salePrice;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getSkuMainImage() {
        return SkuMainImage;
    }

    public void setSkuMainImage(String skuMainImage) {
        SkuMainImage = skuMainImage;
    }

    public String getNumStock() {
        return NumStock;
    }

    public void setNumStock(String numStock) {
        NumStock = numStock;
    }

    public String getNumBuy() {
        return NumBuy;
    }

    public void setNumBuy(String numBuy) {
        NumBuy = numBuy;
    }

    public String getNumLimited() {
        return NumLimited;
    }

    public void setNumLimited(String numLimited) {
        NumLimited = numLimited;
    }

    public String getMinBuyCount() {
        return MinBuyCount;
    }

    public void setMinBuyCount(String minBuyCount) {
        MinBuyCount = minBuyCount;
    }

    public int getIsPublic() {
        return IsPublic;
    }

    public void setIsPublic(int isPublic) {
        IsPublic = isPublic;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getLength() {
        return Length;
    }

    public void setLength(String length) {
        Length = length;
    }

    public String getWidth() {
        return Width;
    }

    public void setWidth(String width) {
        Width = width;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    /**
     * Product identity accessors begin here. ProductGUID and ProductId are separate fields, and
     * neither is derived from the other.
     */
    public String getProductGUID() {
        return ProductGUID;
    }

    public void setProductGUID(String productGUID) {
        ProductGUID = productGUID;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getProductUser() {
        return ProductUser;
    }

    public void setProductUser(String productUser) {
        ProductUser = productUser;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getProperty() {
        return Property;
    }

    public void setProperty(String property) {
        Property = property;
    }

    public String getMainImage() {
        return MainImage;
    }

    public void setMainImage(String mainImage) {
        MainImage = mainImage;
    }

    public String getImageList() {
        return ImageList;
    }

    public void setImageList(String imageList) {
        ImageList = imageList;
    }

    public String getSlideImageList() {
        return SlideImageList;
    }

    public void setSlideImageList(String slideImageList) {
        SlideImageList = slideImageList;
    }

    public String getPictureFolderName() {
        return PictureFolderName;
    }

    public void setPictureFolderName(String pictureFolderName) {
        PictureFolderName = pictureFolderName;
    }

    public String getVerifyRemark() {
        return VerifyRemark;
    }

    public void setVerifyRemark(String verifyRemark) {
        VerifyRemark = verifyRemark;
    }

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getSDescription() {
        return SDescription;
    }

    /**
     * The parameter shares the field's name, so this. is required. Without it, the assignment
     * would write the parameter to itself and leave the field null.
     */
    public void setSDescription(String SDescription) {
        this.SDescription = SDescription;
    }

    public String getMDescription() {
        return MDescription;
    }

    /**
     * Same shadowing as setSDescription: this. is what targets the field.
     */
    public void setMDescription(String MDescription) {
        this.MDescription = MDescription;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        IsDeleted = isDeleted;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public String getProductBelongto() {
        return ProductBelongto;
    }

    public void setProductBelongto(String productBelongto) {
        ProductBelongto = productBelongto;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    /**
     * The accessor names keep the field's trailing double underscore as it stands.
     */
    public String getWorkUser__() {
        return WorkUser__;
    }

    public void setWorkUser__(String workUser__) {
        WorkUser__ = workUser__;
    }
}
