package com.dm.util;

import java.awt.Font;
import java.io.File;
import java.net.URL;

/**
 * Installation paths and platform facts.
 */
public class DmUtil {

	/**
	 * Font the dialogs set on their controls.
	 */
	public static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

	/**
	 * The installation folder: the DM_HOME environment variable, else the user's home folder.
	 */
	public static String getDM_HOME() {
		String home = System.getenv("DM_HOME");
		if (home == null || home.trim().length() == 0) {
			home = System.getProperty("user.home");
		}
		return home;
	}

	/**
	 * 1 on Windows, 0 on any other system.
	 */
	public static int getOS() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows") ? 1 : 0;
	}

	/**
	 * The jar or classes folder the class was loaded from, or null when that is not a local file.
	 */
	public static File getPackageFile(Class c) {
		try {
			URL url = c.getProtectionDomain().getCodeSource().getLocation();
			return new File(url.toURI());
		} catch (Exception e) {
			return null;
		}
	}
}
