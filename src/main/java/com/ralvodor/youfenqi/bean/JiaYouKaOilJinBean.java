/*
 * Holds one fuel-money record in four string fields with paired accessors. Nothing is parsed or
 * validated, so each value stays as set and is null until its setter runs.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One fuel-money record (oilCardMoney.app data.list[]).
 */
public class JiaYouKaOilJinBean {
	private String oiljin_save_oil;
	private String oiljin_taocao;
	private String oiljin_data;
	/**
	 * Unlike the other three fields, this one has no oiljin_ prefix, so its accessors are
	 * getDanbi_oiljin and setDanbi_oiljin.
	 */
	private String danbi_oiljin;

	public String getOiljin_save_oil() {
		return oiljin_save_oil;
	}

	public void setOiljin_save_oil(String oiljin_save_oil) {
		this.oiljin_save_oil = oiljin_save_oil;
	}

	public String getOiljin_taocao() {
		return oiljin_taocao;
	}

	public void setOiljin_taocao(String oiljin_taocao) {
		this.oiljin_taocao = oiljin_taocao;
	}

	public String getOiljin_data() {
		return oiljin_data;
	}

	public void setOiljin_data(String oiljin_data) {
		this.oiljin_data = oiljin_data;
	}

	public String getDanbi_oiljin() {
		return danbi_oiljin;
	}

	public void setDanbi_oiljin(String danbi_oiljin) {
		this.danbi_oiljin = danbi_oiljin;
	}
}
