/*
 * One category with its id, parent id, name, active flag and a nested list of SubcategoryInfo
 * children. The flag is a primitive, so it reads false until set, while the id strings and the
 * child list stay null.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class CategoryInfo {
	private String CategoryID;
	private String ParentCategoryID;
	private String Name;
	private boolean IsActived;
	private ArrayList<SubcategoryInfo> SubcategoryInfo;

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getParentCategoryID() {
		return ParentCategoryID;
	}

	public void setParentCategoryID(String parentCategoryID) {
		ParentCategoryID = parentCategoryID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isActived() {
		return IsActived;
	}

	/**
	 * The setter keeps the Is prefix while the getter is isActived.
	 */
	public void setIsActived(boolean isActived) {
		IsActived = isActived;
	}

	public ArrayList<SubcategoryInfo> getSubcategoryInfo() {
		return SubcategoryInfo;
	}

	public void setSubcategoryInfo(ArrayList<SubcategoryInfo> subcategoryInfo) {
		SubcategoryInfo = subcategoryInfo;
	}

}
