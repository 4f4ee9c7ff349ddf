/*
 * Validates a phone number, a password length and plate text; each regex must match the whole
 * string.
 */
package com.garrato.logistics.util;

public class InputCheckUtil {

	public static boolean isPhoneNumberValid(String phone) {
		// Eleven digits: 1, then 3 to 9, then nine more, as in 13912345678.
		return phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isPsdValid(String psd) {
		return psd.length() >= 6 && psd.length() <= 20;
	}

	// 车牌去掉省份简称后的部分，如 A12345
	public static boolean isCarNumValid(String num) {
		return num.matches("[A-Z][A-Z0-9]{5,6}");
	}
}
