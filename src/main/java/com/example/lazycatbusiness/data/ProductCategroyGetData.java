/*
 * Extends BaseData with a list of ParentCategroyGetData, each of which nests its own child
 * categories, which makes a two-level category tree.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class ProductCategroyGetData extends BaseData {
	private ArrayList<ParentCategroyGetData> categories;

	public ArrayList<ParentCategroyGetData> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<ParentCategroyGetData> categories) {
		this.categories = categories;
	}

}
