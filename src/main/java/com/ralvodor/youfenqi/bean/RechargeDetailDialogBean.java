/*
 * Holds one instalment row's three display strings. RechargeDtailDialogAdapter shows them word for
 * word, so the amount, counter and date must be formatted before they are set.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One instalment of a package: amount, "(i/n)" and arrival date.
 */
public class RechargeDetailDialogBean {
	private String money;
	private String monthNum;
	private String date;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMonthNum() {
		return monthNum;
	}

	public void setMonthNum(String monthNum) {
		this.monthNum = monthNum;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
