/*
 * Holds one monthly top-up as strings. Only money, month and status can be read back, while
 * addtime, id, orderId and uid have setters only. All fields are Strings, which are themselves
 * serializable, so default serialization covers the whole object.
 */
package com.ralvodor.youfenqi.bean;

import java.io.Serializable;

/**
 * One monthly top-up of an order (getPayOrders.app items[].monthLists[]); travels in an Intent.
 */
public class MonthListBean implements Serializable {
	private String addtime;
	private String id;
	private String money;
	private String month;
	private String orderId;
	private String status;
	private String uid;

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
