/*
 * A plain holder for one cookie, filled by PaymentThread from the reply's cookies array.
 */
package com.torsazo.utils;

/**
 * 平台返回的一条cookie
 */
public class Cookie {
	public String domain;
	public String name;
	public String value;
}
