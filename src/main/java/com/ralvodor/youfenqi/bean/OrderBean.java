/*
 * Holds one paid order with its monthly top-ups. total, month and monthLists can be read back,
 * while id, orderStatus and payStatus have setters only.
 */
package com.ralvodor.youfenqi.bean;

import java.util.List;

/**
 * One paid order (getPayOrders.app items[]) with its monthly top-ups.
 */
public class OrderBean {
	private String id;
	private List<MonthListBean> monthLists;
	private String orderStatus;
	private String payStatus;
	private String total;
	private String month;

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this
	 * order's list.
	 */
	public List<MonthListBean> getMonthLists() {
		return monthLists;
	}

	public void setMonthLists(List<MonthListBean> monthLists) {
		this.monthLists = monthLists;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
}
