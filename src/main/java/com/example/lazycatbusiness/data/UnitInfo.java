/*
 * Holds one measurement unit as a description, name and value, all text. SuplyProductUnitData
 * carries a list of these, and the field layout matches SuplySendCompanyInfo, though the types are
 * separate.
 */
package com.example.lazycatbusiness.data;

public class UnitInfo {
    private String Desction;
    private String EnumName;
    private String EnumValue;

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
