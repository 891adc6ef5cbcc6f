/*
 * Holds one traffic violation in seven string fields. Every field except handled has a getter, so
 * handled can be set but not read back through this class. fen and money stay as text, so any
 * totals need parsing.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One traffic violation (wzRequest.app result.lists[]).
 */
public class WZQueryBean {
	private String act;
	private String area;
	private String code;
	private String date;
	private String fen;
	private String handled;
	private String money;

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public void setHandled(String handled) {
		this.handled = handled;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
