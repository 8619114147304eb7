/*
 * Holds the name of one second-level category.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * A second-level category row.
 */
public class Childrencategory implements Serializable {

	private static final long serialVersionUID = 1780262432066384613L;
	/**
	 * Filled from the "categoryname" key, as in Categories.
	 */
	private String categoryname;

	public String getCategoryname() {
		return categoryname;
	}
}
