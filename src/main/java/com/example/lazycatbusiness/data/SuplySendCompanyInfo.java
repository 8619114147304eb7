/*
 * Holds one choice as a description, name and value triple. It has the same shape as UnitInfo but
 * is a separate type, so the two are not interchangeable in code.
 */
package com.example.lazycatbusiness.data;

public class SuplySendCompanyInfo {
    private String Desction;
    private  String EnumName;
    private  String EnumValue;

    public String getDesction() {
        return Desction;
    }

    public void setDesction(String desction) {
        Desction = desction;
    }

    public String getEnumName() {
        return EnumName;
    }

    public void setEnumName(String enumName) {
        EnumName = enumName;
    }

    public String getEnumValue() {
        return EnumValue;
    }

    public void setEnumValue(String enumValue) {
        EnumValue = enumValue;
    }
}
