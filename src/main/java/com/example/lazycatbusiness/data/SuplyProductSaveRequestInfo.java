/*
 * Describes one product to save: category, name, brand, origin, images, size, shelf life, spec,
 * unit, barcode, prices, stock and purchase limits. All are stored as Strings with plain accessors
 * and no validation. Its field set differs from SuplyProductInfo: it has SupplyPrice and
 * StockCount where that class has CostPrice, PlatPrice and NumStock, and a single Volume instead
 * of separate length, width and height. Copying between the two types therefore has to map fields
 * by hand. A batch of these is held in SuplyProductSaveRequestData.
 */
package com.example.lazycatbusiness.data;

/**
 * No constructor is declared, so every field starts null and stays null unless its setter is
 * called.
 */
public class SuplyProductSaveRequestInfo {
    private String ProductType;
    private String CategoryId;
    private String Name;
    private String BrandId;
    private String BrandName;
    private String Sort;
    private String PlaceOfOrigin;
    private String ImageList;
    /**
     * This class does not tie this value to the folder name in SuplyUploadImageData; any copying
     * between them is done by callers.
     */
    private String PictureFolderName;
    private String Volume;
    private String Weight;
    /**
     * Shelf life, spec and unit are free text, with no unit or format enforced.
     */
    private String  ShelfLife;
    private String  Spec;
    /**
     * Plain text with no link to UnitInfo in this class; which UnitInfo value, if any, goes here
     * is left to the caller.
     */
    private String  MeasurementUnit;
    private String  BarCode;
    private String Quantity;
    /**
     * Prices, stock and purchase limits are text, so numeric checks, such as SalePrice not
     * exceeding MarketPrice, are not made here.
     */
    private String MarketPrice;
    private String SalePrice;
    private String SupplyPrice;
    private String StockCount;
    private String  MinBuyCount;
    private String  NumLimited;
    private String  SDescription;


    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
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

    public String getSupplyPrice() {
        return SupplyPrice;
    }

    public void setSupplyPrice(String supplyPrice) {
        SupplyPrice = supplyPrice;
    }

    public String getStockCount() {
        return StockCount;
    }

    public void setStockCount(String stockCount) {
        StockCount = stockCount;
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

    /**
     * The parameter shadows the field, so this. is needed for the value to land in the field.
     */
    public void setSDescription(String SDescription) {
        this.SDescription = SDescription;
    }
}
