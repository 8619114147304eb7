/*
 * Extends BaseData with one nested TokenDetailData under Data, which is null until set.
 */
package com.example.lazycatbusiness.data;

public class TokenData extends  BaseData{
    private TokenDetailData Data;

    public TokenDetailData getData() {
        return Data;
    }

    public void setData(TokenDetailData data) {
        Data = data;
    }
}
