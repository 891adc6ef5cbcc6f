/*
 * Static helpers for network status, phone and card number checks and masking, the app version
 * name, the current time, device details and the local IPv4 address.
 */
package com.ralvodor.youfenqi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 常用的小工具
 */
public class Utils {

	// 网络是否可用
	public static boolean isConnect(Context context) {
		return NetUtils.isNetworkConnected(context);
	}

	// 是否是手机号：1 开头的 11 位数字
	public static boolean isMobileNO(String mobiles) {
		// The pattern needs exactly 11 digits with the second from 3 to 9: "13800138000" passes,
		// "12800138000" does not.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	// 应用的版本名
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// 手机号中间四位显示为星号：138****8000
	public static String getPhoneAsterisk(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Keeps indices 0 to 2 and everything from index 7 on, so longer input keeps its whole
		// tail; shorter input is returned unchanged.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	// 手机号分段显示：138 0013 8000
	public static String getPhone(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
	}

	// 卡号只显示后四位：**** **** **** 1234
	public static String getCardNum(String cardNum) {
		if (cardNum == null || cardNum.length() <= 4) {
			return cardNum;
		}
		// For "1234567890123456" the result is "**** **** **** 3456"; the mask is always three
		// groups, whatever the length.
		return "**** **** **** " + cardNum.substring(cardNum.length() - 4);
	}

	// 当前时间
	public static String getCurrentTime() {
		// Each call makes its own formatter, using the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	// 终端信息：厂商 型号 系统版本
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
	}

	// 本机 IPv4 地址
	public static String getLocalHostIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4; the first non-loopback one in enumeration order
					// wins, and "" is returned when there is none or listing fails.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
