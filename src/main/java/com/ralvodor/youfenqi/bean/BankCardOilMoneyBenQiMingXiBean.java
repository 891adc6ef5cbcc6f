/*
 * Holds one term movement as three unparsed strings, title, money and time, each null until its
 * setter runs.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One movement of a term (termDetail.app data.list[]).
 */
public class BankCardOilMoneyBenQiMingXiBean {
	private String title;
	private String money;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
