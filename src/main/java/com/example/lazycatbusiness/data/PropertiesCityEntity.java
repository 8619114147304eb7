/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.example.lazycatbusiness.data;

public class PropertiesCityEntity {
	
}
