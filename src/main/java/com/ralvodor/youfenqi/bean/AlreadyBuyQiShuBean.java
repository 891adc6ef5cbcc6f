/*
 * Holds one bought term as strings, filled through setters and read through getters. No field is
 * parsed or checked, so each value stays exactly as set and is null until its setter runs.
 */
package com.ralvodor.youfenqi.bean;

/**
 * One bought term (getBoughtTerms.app data.terms[]).
 */
public class AlreadyBuyQiShuBean {
	private String termName;
	/**
	 * Amounts such as base and interests are kept as text, so any arithmetic is left to callers
	 * after they parse the strings.
	 */
	private String base;
	private String interests;
	private String termTime;
	private String termId;
	private String times;
	private String t;
	private String timesDes;
	/**
	 * times30 and timesDes30 are stored beside times and timesDes, and neither pair is derived
	 * from the other in this class.
	 */
	private String times30;
	private String timesDes30;

	public String getTermName() {
		return termName;
	}

	public void setTermName(String termName) {
		this.termName = termName;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getTermTime() {
		return termTime;
	}

	public void setTermTime(String termTime) {
		this.termTime = termTime;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getTimesDes() {
		return timesDes;
	}

	public void setTimesDes(String timesDes) {
		this.timesDes = timesDes;
	}

	public String getTimes30() {
		return times30;
	}

	public void setTimes30(String times30) {
		this.times30 = times30;
	}

	public String getTimesDes30() {
		return timesDes30;
	}

	public void setTimesDes30(String timesDes30) {
		this.timesDes30 = timesDes30;
	}
}
