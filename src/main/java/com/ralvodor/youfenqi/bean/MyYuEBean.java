/*
 * Holds one balance movement in four string fields with paired accessors, all unparsed and null
 * until set. The underscored field names carry over into accessor names such as getYu_e_jine.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One balance movement (myBalanceDetail.app data.list[]).
 */
public class MyYuEBean {
	private String yu_e_liushui;
	private String account_yu_e;
	private String yu_e_data;
	private String yu_e_jine;

	public String getYu_e_liushui() {
		return yu_e_liushui;
	}

	public void setYu_e_liushui(String yu_e_liushui) {
		this.yu_e_liushui = yu_e_liushui;
	}

	public String getAccount_yu_e() {
		return account_yu_e;
	}

	public void setAccount_yu_e(String account_yu_e) {
		this.account_yu_e = account_yu_e;
	}

	public String getYu_e_data() {
		return yu_e_data;
	}

	public void setYu_e_data(String yu_e_data) {
		this.yu_e_data = yu_e_data;
	}

	public String getYu_e_jine() {
		return yu_e_jine;
	}

	public void setYu_e_jine(String yu_e_jine) {
		this.yu_e_jine = yu_e_jine;
	}
}
