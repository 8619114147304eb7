/*
 * Extends BaseData with a list of UnitInfo entries describing measurement units. The getter
 * returns that list itself, which is null until set.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class SuplyProductUnitData extends BaseData {
    private ArrayList<UnitInfo> MeasurementUnit;

    public ArrayList<UnitInfo> getMeasurementUnit() {
        return MeasurementUnit;
    }

    public void setMeasurementUnit(ArrayList<UnitInfo> measurementUnit) {
        MeasurementUnit = measurementUnit;
    }

}
