/*
 * Holds one promotion: an image address, the page to open, a title and a description, all as
 * unchecked strings with paired accessors.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One promotion (getActivityNotice.app items[]).
 */
public class EventExplainBean {
	private String imgUrl;
	/**
	 * The page address is stored as given and is not validated here.
	 */
	private String activityUrl;
	private String title;
	private String description;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
