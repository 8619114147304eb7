/*
 * Groups a batch of SuplyProductSaveRequestInfo entries with a publish flag and a publisher. All
 * are plain fields with no checks.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class SuplyProductSaveRequestData {
    /**
     * The flag is a String here, while SuplyProductInfo keeps IsPublic as an int.
     */
    private String ispublic;
    private String publisher;
    private ArrayList<SuplyProductSaveRequestInfo> productlist;

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Returns the held list directly; it is null until set.
     */
    public ArrayList<SuplyProductSaveRequestInfo> getProductlist() {
        return productlist;
    }

    public void setProductlist(ArrayList<SuplyProductSaveRequestInfo> productlist) {
        this.productlist = productlist;
    }
}
