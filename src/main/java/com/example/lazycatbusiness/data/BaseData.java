/*
 * Holds the status and message that every reply carries, and parses a JSON reply into whichever
 * subclass it is called on.
 */
package com.example.lazycatbusiness.data;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of every server reply. The reply is one JSON object with the envelope at the top level,
 * {"success": true, "m": "...", ...the subclass's fields...}; JSON keys are the Java field names.
 */
public class BaseData implements Serializable {

	private static final long serialVersionUID = 3397407325357212566L;
	/** true when the server did what was asked. */
	private boolean success;
	/** The server's message, shown to the user on failure. */
	private String m;
	/** Only the refund amount calculation sends it: the largest amount that can be refunded. */
	private String maxrefundamount;

	public BaseData() {
	}

	public boolean isSuccess() {
		return success;
	}

	public String getM() {
		return m;
	}

	public String getMaxrefundamount() {
		return maxrefundamount;
	}

	/**
	 * Parses json into a new object of this object's own class.
	 * 
	 * @return the parsed object, or null when json does not parse
	 */
	public BaseData getResult(String json) {
		try {
			// getClass() makes the result the caller's runtime type: new
			// HomeData().getResult(json) returns a HomeData, which the caller casts back.
			return new Gson().fromJson(json, getClass());
		} catch (Exception e) {
			// Any parse failure is printed and swallowed, so callers must check the result for
			// null.
			e.printStackTrace();
			return null;
		}
	}
}
