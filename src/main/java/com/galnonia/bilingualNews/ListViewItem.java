package com.galnonia.bilingualNews;

/* Define a custom container to hold an item of news */
public class ListViewItem {

	/*data from database*/
	private String objectid;
	
	/** items from 1 news **/
	private CharSequence jpTitle = "";
	/**
	 * Text fields start empty rather than null, so the adapter can call toString() on fields that
	 * were never set. mSiteName starts null, and the adapter fills it in.
	 */
	private CharSequence enTitle = "";
	private CharSequence mDescription = "";
	private CharSequence mDate = "";
	private CharSequence imageUrl = "";
	private CharSequence jpUrl = ""; 
	private CharSequence enUrl = "";
	private int isFinished = 0; // 1 = finished

	/** site name shown on the item **/
	private CharSequence mSiteName;
	

	/*
	 * set object id
	 * @param String 
	 */
	public void setObjectId(String oid){
		this.objectid = oid;
	}
	
	/*
	 * get object id
	 * @return String
	 */
	public String getObjectId(){
		return objectid;
	}
	
	
	/***
	 * set a SiteName
	 * 
	 * @param SiteName
	 * **/
	public void setSiteName(CharSequence SiteName) {
		mSiteName = SiteName;
	}

	/***
	 * get a SiteName
	 * 
	 * @return mSiteName
	 * **/
	public CharSequence getSiteName() {
		return mSiteName;
	}

	/***
	 * get a description
	 * 
	 * @return mDescription
	 * **/
	public CharSequence getDescription() {
		return mDescription;
	}

	/***
	 * set a description
	 * 
	 * @param description
	 * **/
	public void setDescription(CharSequence description) {
		mDescription = description;
	}

	/***
	 * get Japanese Title
	 * 
	 * @return jpTitle
	 * **/
	public CharSequence getJpTitle() {
		return jpTitle;
	}

	/***
	 * set a Japanese Title
	 * 
	 * @param title
	 * **/
	public void setJpTitle(CharSequence title) {
		jpTitle = title;
	}

	/***
	 * get English Title
	 * 
	 * @return enTitle
	 * **/
	public CharSequence getEnTitle() {
		return enTitle;
	}

	/***
	 * set a English Title
	 * 
	 * @param title
	 * **/
	public void setEnTitle(CharSequence title) {
		enTitle = title;
	}

	/*
	 * Image url getter
	 */
	public CharSequence getImageUrl() {
		return imageUrl;
	}

	/*
	 * Image url setter
	 */
	public void setImageUrl(CharSequence imageUrl) {
		this.imageUrl = imageUrl;
	}

	/***
	 * get a date
	 * 
	 * @return mDate
	 * **/
	public CharSequence getDate() {
		return mDate;
	}

	/***
	 * set a date
	 * 
	 * @param date
	 * **/
	public void setDate(CharSequence date) {
		mDate = date;
	}

	/***
	 * get a Japanese site url
	 * 
	 * @return CharSequence jpUrl
	 * **/
	public CharSequence getJpUrl() {
		return jpUrl;
	}

	/***
	 * set a Japanese site url
	 * 
	 * @param url
	 * **/
	public void setJpUrl(CharSequence url) {
		jpUrl = url;
	}

	public CharSequence getEnUrl() {
		return enUrl;
	}

	/***
	 * set a English site url
	 * 
	 * @param url
	 * **/
	public void setEnUrl(CharSequence url) {
		enUrl = url;
	}

	/**
	 * This change is one-way: nothing resets isFinished to 0. The adapter greys out items with the
	 * value 1.
	 */
	public void setFinished(){
		isFinished = 1;
	}
	
	public int getIsFinished(){
		return isFinished;
	}
}
