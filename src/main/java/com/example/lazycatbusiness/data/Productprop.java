/*
 * Holds the name of one product property and its choices.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * One property of a product. propertyvalue lists the choices separated by ",".
 */
public class Productprop implements Serializable {

	private static final long serialVersionUID = 6622406917312958131L;
	private String propertyname;
	/**
	 * For example, "S,M,L" splits on "," into three choices.
	 */
	private String propertyvalue;

	public String getPropertyname() {
		return propertyname;
	}

	public String getPropertyvalue() {
		return propertyvalue;
	}
}
