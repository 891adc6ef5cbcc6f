/*
 * Holds one order as seven strings with paired getters and setters. None of them is parsed, so
 * show_type and money keep whatever text was set.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One order (getMyOrderDetailList.app data.list[]).
 */
public class MyOrderNewBean {
	/**
	 * The bean gives no meaning to this value; any interpretation belongs to the callers.
	 */
	private String show_type;
	private String jiaoyi_time;
	private String paymsg;
	private String money;
	private String orderNum;
	private String cardNum;
	/**
	 * Stored separately from orderNum, and nothing here links the two.
	 */
	private String orderone_orderid;

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public String getJiaoyi_time() {
		return jiaoyi_time;
	}

	public void setJiaoyi_time(String jiaoyi_time) {
		this.jiaoyi_time = jiaoyi_time;
	}

	public String getPaymsg() {
		return paymsg;
	}

	public void setPaymsg(String paymsg) {
		this.paymsg = paymsg;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getOrderone_orderid() {
		return orderone_orderid;
	}

	public void setOrderone_orderid(String orderone_orderid) {
		this.orderone_orderid = orderone_orderid;
	}
}
