package com.dm.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the program's icons by bare file name from the images folder beside this class.
 */
public class ImageFactory {

	/**
	 * Returns the icon /com/dm/util/images/<name>, or null when there is no such image.
	 */
	public static ImageIcon getIcon(String name) {
		URL url = ImageFactory.class.getResource("images/" + name);
		return url == null ? null : new ImageIcon(url);
	}
}
