/*
 * Holds one page of wallet transactions: the total page count and a list of TransInfo records.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class WalletDetailData {
    private int TotalPage;
    /**
     * Unlike the capitalized fields elsewhere, this field name is lower-case. Its getter returns
     * the list itself, which is null until set.
     */
    private ArrayList<TransInfo> transInfo;

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public ArrayList<TransInfo> getTransInfo() {
        return transInfo;
    }

    public void setTransInfo(ArrayList<TransInfo> transInfo) {
        this.transInfo = transInfo;
    }
}
