/*
 * Holds one unpaid order in eleven string fields. Six can be read back: total, id, gift, payId,
 * realPrice and giftType. cardId, cardNo, orderStatus, originalPrice and payStatus have setters
 * only. Prices stay as text, so any comparison needs the caller to parse them first.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One unpaid order (getNoPayOrders.app items[]).
 */
public class NoPayBean {
	private String total;
	private String id;
	private String cardId;
	private String cardNo;
	private String gift;
	private String orderStatus;
	private String originalPrice;
	private String payId;
	private String payStatus;
	private String realPrice;
	/**
	 * Stored apart from gift; the bean does not tie their values together.
	 */
	private String giftType;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getGift() {
		return gift;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	public String getGiftType() {
		return giftType;
	}

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}
}
