package com.ralvodor.youfenqi.bean;

/**
 * One monthly top-up of an order (orderDetail.app data.months[]).
 */
public class OrderXiangQingBean {
	/**
	 * Money should have no unit because OrderXiangQingAdapter appends 元.
	 */
	private String money;
	private String time;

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
