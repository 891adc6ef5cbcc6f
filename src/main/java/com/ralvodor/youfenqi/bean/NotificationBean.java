package com.ralvodor.youfenqi.bean;

/**
 * A notice: its title and the page it opens.
 */
public class NotificationBean {
	/**
	 * Title and url are text, null until set.
	 */
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
