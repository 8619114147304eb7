/*
 * Carries one category row as fourteen String fields with matching getters and setters. It does
 * not extend BaseData, so it stands alone as an element record. No lookup, ordering or validation
 * happens here.
 */
package com.example.lazycatbusiness.data;

public class SubcategoryInfo {
	/**
	 * Field names start with a capital letter while the accessors follow bean naming, so
	 * CategoryID is read through getCategoryID. Reflection on fields and bean-property
	 * introspection therefore see different spellings, and renaming either side changes what those
	 * tools see.
	 */
	private String CategoryID;
	private String ParentCategoryID;
	private String ProductUser;
	private String Name;
	/**
	 * Sort, IsActived and IsShow are text, not numbers or booleans. Ordering by Sort as a String
	 * puts "10" before "9", so parse it before comparing.
	 */
	private String Sort;
	private String IsActived;
	private String CreateTime;
	private String Img;
	private String Remark;
	private String FieldId;
	private String IsShow;
	private String OldCategoryID;
	private String Tag;
	private String WorkUser__;
	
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
	public String getProductUser() {
		return ProductUser;
	}
	public void setProductUser(String productUser) {
		ProductUser = productUser;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSort() {
		return Sort;
	}
	public void setSort(String sort) {
		Sort = sort;
	}
	public String getIsActived() {
		return IsActived;
	}
	public void setIsActived(String isActived) {
		IsActived = isActived;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getImg() {
		return Img;
	}
	public void setImg(String img) {
		Img = img;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getFieldId() {
		return FieldId;
	}
	public void setFieldId(String fieldId) {
		FieldId = fieldId;
	}
	public String getIsShow() {
		return IsShow;
	}
	public void setIsShow(String isShow) {
		IsShow = isShow;
	}
	public String getOldCategoryID() {
		return OldCategoryID;
	}
	public void setOldCategoryID(String oldCategoryID) {
		OldCategoryID = oldCategoryID;
	}
	public String getTag() {
		return Tag;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	public String getWorkUser__() {
		return WorkUser__;
	}
	public void setWorkUser__(String workUser__) {
		WorkUser__ = workUser__;
	}
}
