/*
 * Centers a window using the primary screen size, which is read once when the class loads.
 */
package com.dm.agent.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class WindowCenter
{
	private final static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	public final static void centerWindow(Window window)
	{
		if (window == null)
			return;

		Dimension windowSize = window.getSize();

		// Clamping keeps the offsets non-negative; for example, a 1920x1080 screen and a 2000x600
		// window give x 0 and y 240.
		if (windowSize.height > screenSize.height)
			windowSize.height = screenSize.height;
		if (windowSize.width > screenSize.width)
			windowSize.width = screenSize.width;

		window.setLocation((screenSize.width - windowSize.width) / 2, (screenSize.height - windowSize.height) / 2);
	}

}
