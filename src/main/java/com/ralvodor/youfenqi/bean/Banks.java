/*
 * Holds one selectable bank. Name and code are strings with plain accessors, and none of the three
 * values is checked.
 */
package com.ralvodor.youfenqi.bean;

/**
 * A bank that can be chosen: logo, name and code.
 */
public class Banks {
	/**
	 * An Android resource id; it is 0 until set.
	 */
	private int bankImageRes;
	private String bankName;
	private String bankCode;

	public int getBankImageRes() {
		return bankImageRes;
	}

	public void setBankImageRes(int bankImageRes) {
		this.bankImageRes = bankImageRes;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
}
