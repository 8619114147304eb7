/*
 * Holds the name of one community.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/**
 * A community the shop delivers to.
 */
public class Communitys implements Serializable {

	private static final long serialVersionUID = -5925541311604290744L;
	/**
	 * Filled from the lowercase "communityname" key.
	 */
	private String communityname;

	public String getCommunityname() {
		return communityname;
	}
}
