/*
 * Declares nothing beyond its parent, so it parses the same keys under a separate type.
 */
package com.example.lazycatbusiness.data;

/**
 * A second-level category under ParentCategroyGetData: the same fields, without children of its
 * own. isactived is "1" or "0".
 */
public class ChildrenCategoryData extends ParentCategroyGetData {

	private static final long serialVersionUID = -3530963526716985772L;
}
