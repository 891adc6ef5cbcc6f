/*
 * Holds one trade record. Name, money and time can be read back; detailType can only be set.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One trade record (getTradeDetail.app items[]).
 */
public class MyTradeDetailBean {
	private String detailName;
	/**
	 * Write-only in this class, because it has no getter.
	 */
	private String detailType;
	private String money;
	private String time;

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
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
