/*
 * Holds one red-packet income record in four string fields, each with a matching getter and
 * setter. No value is parsed, so formatting and arithmetic are left to callers.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One red-packet income record (getOpenRedList.app items[]).
 */
public class HongBaoShouYiBean {
	/**
	 * The underscored field names carry over into the accessor names, for example
	 * getHongbao_yu_e_jine.
	 */
	private String hongbao_account_yu_e;
	private String hongbao_yu_e_data;
	private String hongbao_yu_e_liushui;
	private String hongbao_yu_e_jine;

	public String getHongbao_account_yu_e() {
		return hongbao_account_yu_e;
	}

	public void setHongbao_account_yu_e(String hongbao_account_yu_e) {
		this.hongbao_account_yu_e = hongbao_account_yu_e;
	}

	public String getHongbao_yu_e_data() {
		return hongbao_yu_e_data;
	}

	public void setHongbao_yu_e_data(String hongbao_yu_e_data) {
		this.hongbao_yu_e_data = hongbao_yu_e_data;
	}

	public String getHongbao_yu_e_liushui() {
		return hongbao_yu_e_liushui;
	}

	public void setHongbao_yu_e_liushui(String hongbao_yu_e_liushui) {
		this.hongbao_yu_e_liushui = hongbao_yu_e_liushui;
	}

	public String getHongbao_yu_e_jine() {
		return hongbao_yu_e_jine;
	}

	public void setHongbao_yu_e_jine(String hongbao_yu_e_jine) {
		this.hongbao_yu_e_jine = hongbao_yu_e_jine;
	}
}
