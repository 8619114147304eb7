/*
 * Carries one page of supplier products on top of BaseData: the page index, the total record
 * count, an image directory string and the SuplyProductInfo rows.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class SuplyProductListData extends BaseData {
    private  String ImageDirectory;
    private int TotalRecord;
    private int PageIndex;
    private ArrayList<SuplyProductInfo> ProductInfo;

    public String getImageDirectory() {
        return ImageDirectory;
    }

    public void setImageDirectory(String imageDirectory) {
        ImageDirectory = imageDirectory;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        TotalRecord = totalRecord;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object. It
     * is null until set.
     */
    public ArrayList<SuplyProductInfo> getProductInfo() {
        return ProductInfo;
    }

    public void setProductInfo(ArrayList<SuplyProductInfo> productInfo) {
        ProductInfo = productInfo;
    }
}
