/*
 * Carries a list of CategoryInfo records on top of BaseData; the getter returns the stored list
 * itself, which is null until set.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class SuplyCategoryData extends BaseData{
 private ArrayList<CategoryInfo> CategoryInfo;

public ArrayList<CategoryInfo> getCategoryInfo() {
	return CategoryInfo;
}

public void setCategoryInfo(ArrayList<CategoryInfo> categoryInfo) {
	CategoryInfo = categoryInfo;
}
 
}
