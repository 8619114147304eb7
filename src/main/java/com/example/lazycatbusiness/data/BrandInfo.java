/*
 * Holds one brand's id and name.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * A brand of the supplier API, whose keys are PascalCase ("Id", "Name").
 */
public class BrandInfo implements Serializable {

	private static final long serialVersionUID = 4518097349734190126L;
	/**
	 * Gson matches keys to these capitalised field names, so renaming the fields would break
	 * parsing.
	 */
	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
