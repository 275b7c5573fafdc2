package com.dm.jmanager.util;

/**
 * Escaping of names and literals for the SQL the dialogs build, and the hex form of the stored
 * passwords.
 */
public class StringUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private StringUtil() {
	}

	/**
	 * A name to go inside "...": every " is doubled.
	 */
	public static String processName1(String name) {
		return name == null ? "" : name.replace("\"", "\"\"");
	}

	/**
	 * A value to go inside '...': every ' is doubled.
	 */
	public static String processName2(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	public static String encodeHex(byte[] data) {
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(HEX[(data[i] >> 4) & 0xF]).append(HEX[data[i] & 0xF]);
		}
		return sb.toString();
	}

	public static byte[] decodeHex(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
