/*
 * Holds one wallet transaction record: account and trade type codes, user, balance, amounts, fee,
 * dates, status, pay type and remark. Money, balance, fee and dates are Strings, while the account
 * type, trade type and status are ints that read 0 when unset. It is Serializable, and
 * WalletDetailData keeps a list of these. toString renders every field.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

public class TransInfo implements Serializable {
    /**
     * The three int codes have no mapping in this class. TradeTypeDec carries text alongside
     * TradeType, but nothing here keeps the two consistent.
     */
    private int AccountType;
    private int TradeType;
    private String UserName;
    private String Balance;
    private String TradeTypeDec;
    private String TransOrder;
    private String TransFlowNo;
    /**
     * Amount and fee are text, so summing transactions needs parsing. Compared as strings, "100"
     * orders before "20".
     */
    private String TransMoney;
    /**
     * Dates are text in whatever format was stored. No parsing happens here, so ordering by them
     * is lexical unless the caller converts them.
     */
    private String TransDate;
    private String Fee;
    private int TransStatus;
    private String PayType;
    private String Remark;
    private String FinishDate;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getFinishDate() {
        return FinishDate;
    }

    public void setFinishDate(String finishDate) {
        FinishDate = finishDate;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getTransOrder() {
        return TransOrder;
    }

    public void setTransOrder(String transOrder) {
        TransOrder = transOrder;
    }

    public String getTransFlowNo() {
        return TransFlowNo;
    }

    public void setTransFlowNo(String transFlowNo) {
        TransFlowNo = transFlowNo;
    }

    public String getTransMoney() {
        return TransMoney;
    }

    public void setTransMoney(String transMoney) {
        TransMoney = transMoney;
    }

    public String getTransDate() {
        return TransDate;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getFee() {
        return Fee;
    }

    public void setFee(String fee) {
        Fee = fee;
    }

    public int getAccountType() {
        return AccountType;
    }

    public void setAccountType(int accountType) {
        AccountType = accountType;
    }

    public void setTradeType(int tradeType) {
        TradeType = tradeType;
    }



    public int getTradeType() {
        return TradeType;
    }
    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getTradeTypeDec() {
        return TradeTypeDec;
    }

    public void setTradeTypeDec(String tradeTypeDec) {
        TradeTypeDec = tradeTypeDec;
    }

    public int getTransStatus() {
        return TransStatus;
    }

    public void setTransStatus(int transStatus) {
        TransStatus = transStatus;
    }

    /**
     * Builds the text by string concatenation, so a null String field prints as null. For example,
     * a fresh object's output starts TransInfo{AccountType=0, TradeType=0, UserName='null', with
     * AccountType and TradeType shown as bare numbers.
     */
    @Override
    public String toString() {
        return "TransInfo{" +
                "AccountType=" + AccountType +
                ", TradeType=" + TradeType +
                ", UserName='" + UserName + '\'' +
                ", Balance='" + Balance + '\'' +
                ", TradeTypeDec='" + TradeTypeDec + '\'' +
                ", TransOrder='" + TransOrder + '\'' +
                ", TransFlowNo='" + TransFlowNo + '\'' +
                ", TransMoney='" + TransMoney + '\'' +
                ", TransDate='" + TransDate + '\'' +
                ", Fee='" + Fee + '\'' +
                ", TransStatus='" + TransStatus + '\'' +
                ", PayType='" + PayType + '\'' +
                ", Remark='" + Remark + '\'' +
                ", FinishDate='" + FinishDate + '\'' +
                '}';
    }
}
