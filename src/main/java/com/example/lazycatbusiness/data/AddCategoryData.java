/*
 * Serializable record for adding a category, with every value, ids, flag and sort included, held
 * as a public string.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

public class AddCategoryData implements Serializable {
	private static final long serialVersionUID = -6123917246131404927L;
	public String Parentcategoryid;
	public String Categoryid;
	public String Isactived;
	public String Productuser;
	public String Sort;
	public String Name;
}
