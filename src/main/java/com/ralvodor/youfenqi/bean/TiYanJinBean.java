/*
 * Holds one trial-money record in four string fields, task and three tiyanjin_ fields, each with a
 * paired getter and setter. Nothing is parsed, so any totals over records need the caller to
 * convert the strings.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One trial-money record (experienceMoneyDetail.app data.list[]).
 */
public class TiYanJinBean {
	private String task;
	private String tiyanjin_yu_e;
	private String tiyanjin_data;
	private String tiyanjin_money;

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getTiyanjin_yu_e() {
		return tiyanjin_yu_e;
	}

	public void setTiyanjin_yu_e(String tiyanjin_yu_e) {
		this.tiyanjin_yu_e = tiyanjin_yu_e;
	}

	public String getTiyanjin_data() {
		return tiyanjin_data;
	}

	public void setTiyanjin_data(String tiyanjin_data) {
		this.tiyanjin_data = tiyanjin_data;
	}

	public String getTiyanjin_money() {
		return tiyanjin_money;
	}

	public void setTiyanjin_money(String tiyanjin_money) {
		this.tiyanjin_money = tiyanjin_money;
	}
}
