/*
 * An immutable station record: all five strings are fixed by the constructor and there are no
 * setters, so a changed value needs a new instance.
 */
package com.ralvodor.youfenqi.bean;

/**
 * A nearby station: kind ("1" 石化, "2" 石油, "3" 腾远), name, area, price text and distance.
 */
public class AroundBean {
	private String type;
	private String title;
	private String daxing_huan;
	private String jiage_meisheng;
	private String distance;

	/**
	 * The type code is kept as a string, so callers must compare it with text such as "1" and not
	 * with a number.
	 */
	public AroundBean(String type, String title, String daxing_huan, String jiage_meisheng, String distance) {
		this.type = type;
		this.title = title;
		this.daxing_huan = daxing_huan;
		this.jiage_meisheng = jiage_meisheng;
		this.distance = distance;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDaxing_huan() {
		return daxing_huan;
	}

	public String getJiage_meisheng() {
		return jiage_meisheng;
	}

	public String getDistance() {
		return distance;
	}
}
