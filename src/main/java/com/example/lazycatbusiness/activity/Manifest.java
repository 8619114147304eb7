/*
 * Holds a single permission name constant, nested in a permission class.
 */
package com.example.lazycatbusiness.activity;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE="com.example.lazycatbusiness.activity.permission.JPUSH_MESSAGE";
	}

}
