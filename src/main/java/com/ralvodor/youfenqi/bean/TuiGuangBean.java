/*
 * Holds one referred friend as four strings. TuiGuangListAdapter adds a yuan suffix to the bonus
 * when showing it, so totalBonus should hold only the number.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One referred friend (getFriendList.app items[]).
 */
public class TuiGuangBean {
	private String nickname;
	private String phone;
	private String time;
	private String totalBonus;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTotalBonus() {
		return totalBonus;
	}

	public void setTotalBonus(String totalBonus) {
		this.totalBonus = totalBonus;
	}
}
