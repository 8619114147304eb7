/*
 * Extends BaseData with a list of SuplySendCompanyInfo entries held under ExpressInfo. The getter
 * returns the stored list, which is null until set.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class SuplySendCompanyData  extends  BaseData{
    private ArrayList<SuplySendCompanyInfo> ExpressInfo;

    public ArrayList<SuplySendCompanyInfo> getExpressInfo() {
        return ExpressInfo;
    }

    public void setExpressInfo(ArrayList<SuplySendCompanyInfo> expressInfo) {
        ExpressInfo = expressInfo;
    }
}
