/*
 * Holds one red packet or coupon in twelve string fields. YouHuiQuanAdapter reads name first; if
 * it matches the car-wash coupon name, payId is shown, otherwise the detail line is built from
 * zhekou, originalMoney, monthMoney, month and realMoney. saveMoney and type9_9 have setters but
 * no getters.
 */
package com.ralvodor.youfenqi.bean;

/**
 * A red packet or coupon offered to the user (has99, hasRed, hasNewRed, getyixichePoints).
 */
public class YFQHongBaoBean {
	private String name;
	private String monthMoney;
	private String originalMoney;
	/**
	 * What this value means depends on name, as YouHuiQuanAdapter's two branches show.
	 */
	private String payId;
	private String realMoney;
	private String saveMoney;
	/**
	 * For packages it is shown with a yuan suffix. For the car-wash coupon it is not used, and a
	 * fixed label is shown instead.
	 */
	private String value;
	private String type;
	private String type9_9;
	private String meishengsave;
	private String month;
	private String zhekou;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMonthMoney() {
		return monthMoney;
	}

	public void setMonthMoney(String monthMoney) {
		this.monthMoney = monthMoney;
	}

	public String getOriginalMoney() {
		return originalMoney;
	}

	public void setOriginalMoney(String originalMoney) {
		this.originalMoney = originalMoney;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getRealMoney() {
		return realMoney;
	}

	public void setRealMoney(String realMoney) {
		this.realMoney = realMoney;
	}

	public void setSaveMoney(String saveMoney) {
		this.saveMoney = saveMoney;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setType9_9(String type9_9) {
		this.type9_9 = type9_9;
	}

	public String getMeishengsave() {
		return meishengsave;
	}

	public void setMeishengsave(String meishengsave) {
		this.meishengsave = meishengsave;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getZhekou() {
		return zhekou;
	}

	public void setZhekou(String zhekou) {
		this.zhekou = zhekou;
	}
}
