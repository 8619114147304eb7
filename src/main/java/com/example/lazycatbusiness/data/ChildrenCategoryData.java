package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * A second-level category under ParentCategroyGetData. isactived is "1" or "0".
 */
public class ChildrenCategoryData implements Serializable {

	private static final long serialVersionUID = -3530963526716985772L;
	private String categoryid;
	private String categoryname;
	private String isactived;

	public String getCategoryid() {
		return categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getIsactived() {
		return isactived;
	}
}
