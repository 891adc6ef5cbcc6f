/*
 * Holds one bound card as strings filled through setters. uid, phone, addtime and isDell have
 * setters but no getters, so they can be written but not read back through this class; the other
 * five fields have both.
 */
package com.ralvodor.youfenqi.bean;

/**
 * A bound fuel or bank card (getCards.app cards[], getPayInfo.app cards, getOilCardInfo.app).
 */
public class CardBean {
	private String id;
	private String uid;
	private String cardnum;
	/**
	 * Card kind as text; the bean does not check which values it holds.
	 */
	private String cardtype;
	private String phone;
	private String addtime;
	private String bankName;
	private String bankCode;
	private String isDell;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCardnum() {
		return cardnum;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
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

	public void setIsDell(String isDell) {
		this.isDell = isDell;
	}
}
