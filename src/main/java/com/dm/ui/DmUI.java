package com.dm.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.UIManager;

/**
 * Look and feel and window placement.
 */
public class DmUI {

	/**
	 * Look and feels by number; any other number gives the system's own.
	 */
	private static final String[] LOOK_AND_FEELS = {
		"javax.swing.plaf.metal.MetalLookAndFeel",
		"com.sun.java.swing.plaf.motif.MotifLookAndFeel",
		"javax.swing.plaf.nimbus.NimbusLookAndFeel",
		"com.sun.java.swing.plaf.windows.WindowsLookAndFeel"};

	public static void setLookAndFeel(int type) throws Exception {
		UIManager.setLookAndFeel(type >= 0 && type < LOOK_AND_FEELS.length
				? LOOK_AND_FEELS[type] : UIManager.getSystemLookAndFeelClassName());
	}

	/**
	 * Centers the window on the screen.
	 */
	public static void centerWindow(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		window.setLocation(Math.max(0, (screen.width - size.width) / 2),
				Math.max(0, (screen.height - size.height) / 2));
	}
}
