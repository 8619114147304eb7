/*
 * Holds one top-level product category: its id, name, active flag and sort key as raw Strings,
 * plus a list of ChildrenCategoryData children. ProductCategroyGetData carries a list of these
 * objects.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.List;

public class ParentCategroyGetData implements Serializable {
	private String categoryid;
    private String categoryname;
    private String isactived;
    private String sort;
    /**
     * Stored and returned as the same reference, and null until it is set. sort is also text, so
     * ordering categories by it compares Strings unless the caller parses them.
     */
    private List<ChildrenCategoryData> childrencategory;
	public String getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public String getIsactived() {
		return isactived;
	}
	public void setIsactived(String isactived) {
		this.isactived = isactived;
	}
	public List<ChildrenCategoryData> getChildrencategory() {
		return childrencategory;
	}
	public void setChildrencategory(List<ChildrenCategoryData> childrencategory) {
		this.childrencategory = childrencategory;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	
}
