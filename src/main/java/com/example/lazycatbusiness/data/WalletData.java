/*
 * Extends BaseData with one nested WalletDetailData under Data, which is null until set.
 */
package com.example.lazycatbusiness.data;

public class WalletData extends BaseData {
    private WalletDetailData Data;

    public WalletDetailData getData() {
        return Data;
    }

    public void setData(WalletDetailData data) {
        Data = data;
    }
}
