/*
 * Holds one savings record's date, amount and package as unparsed strings, each read and written
 * through plain accessors and null until set.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One fuel-savings record (totalSave.app data.list[]).
 */
public class AlreadySaveBean {
	private String date;
	private String jine;
	private String taocao;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getJine() {
		return jine;
	}

	public void setJine(String jine) {
		this.jine = jine;
	}

	public String getTaocao() {
		return taocao;
	}

	public void setTaocao(String taocao) {
		this.taocao = taocao;
	}
}
