/*
 * Holds one push message's text and time as strings, each null until set.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One push message (getPushMsgLog.app items[]).
 */
public class MessageCenterBean {
	private String message;
	private String time;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
