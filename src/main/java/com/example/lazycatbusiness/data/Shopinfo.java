/*
 * Holds a shop's profile as plain text fields plus a list of Communitys records, on top of
 * BaseData. Each getter and setter stores or returns its value unchanged, with no checks or
 * conversion. Opening hours and amounts are Strings, so a caller doing arithmetic or time
 * comparison must parse them first and handle text that does not parse.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;

public class Shopinfo extends BaseData{
	private String shopname;
	private String shoplogo;
	private String mobile;
	private String contacter;
	/**
	 * openingstart and openingend are two separate strings. Nothing here checks that start comes
	 * before end, or that either one is set.
	 */
	private String openingstart;
	private String openingend;
	private String shopnote;
	private String shortintroduce;
	private String privatekey;
	private String username;
	/**
	 * maxsentamount, serveramount and minSentamount stay null until set. Their setters accept any
	 * string, including empty or non-numeric text.
	 */
	private String maxsentamount;
	private String serveramount;
	private String minSentamount;
	private ArrayList<Communitys> communitys;
	public String getMaxsentamount() {
		return maxsentamount;
	}

	public void setMaxsentamount(String maxsentamount) {
		this.maxsentamount = maxsentamount;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
	 * this shop's list. It is null until setCommunitys is called.
	 */
	public ArrayList<Communitys> getCommunitys() {
		return communitys;
	}

	public void setCommunitys(ArrayList<Communitys> communitys) {
		this.communitys = communitys;
	}

	public String getPrivatekey() {
		return privatekey;
	}

	public void setPrivatekey(String privatekey) {
		this.privatekey = privatekey;
	}

	public String getShortintroduce() {
		return shortintroduce;
	}

	public void setShortintroduce(String shortintroduce) {
		this.shortintroduce = shortintroduce;
	}

	public String getShopnote() {
		return shopnote;
	}

	public void setShopnote(String shopnote) {
		this.shopnote = shopnote;
	}

	public String getOpeningend() {
		return openingend;
	}

	public void setOpeningend(String openingend) {
		this.openingend = openingend;
	}

	public String getOpeningstart() {
		return openingstart;
	}

	public void setOpeningstart(String openingstart) {
		this.openingstart = openingstart;
	}

	public String getServeramount() {
		return serveramount;
	}

	public void setServeramount(String serveramount) {
		this.serveramount = serveramount;
	}

	public String getMinSentamount() {
		return minSentamount;
	}

	public void setMinSentamount(String minSentamount) {
		this.minSentamount = minSentamount;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getShoplogo() {
		return shoplogo;
	}
	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getContacter() {
		return contacter;
	}
	public void setContacter(String contacter) {
		this.contacter = contacter;
	}
}
