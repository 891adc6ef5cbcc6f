package com.ralvodor.youfenqi.bean;

/**
 * A banner: its image and the page it opens.
 */
public class BannerBean {
	/**
	 * Both are URL strings, null until set.
	 */
	private String bannerUrl;
	private String imageUrl;

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
