/*
 * Holds the fixed version string that getVersion returns to callers.
 */
package com.dm.jmanager.version;

public class Version {

	private static String version = "V5.0.6.03.081";

	/**
	 * 得到版本
	 * @return 返回当前版本
	 */
	public static String getVersion() {
		return version;
	}
}
