/*
 * Holds the name of one first-level category.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * A first-level category row.
 */
public class Categories implements Serializable {

	private static final long serialVersionUID = -8018845532373993407L;
	/**
	 * Filled from the "categoryname" key.
	 */
	private String categoryname;

	public String getCategoryname() {
		return categoryname;
	}
}
