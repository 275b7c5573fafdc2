/*
 * Places a window in the middle of the screen, using a screen size read once when the class loads.
 */
package com.dm.jmanager.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class WindowCenter {
    
    private static final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    public final static void centerWindow(Window window) {
       if (window == null) {
            return;
        }
        Dimension windowSize = window.getSize();

        // Clamping an oversized window keeps the offsets from going negative, so such a window
        // lands at the top-left corner. Example: an 800x600 window on a 1920x1080 screen goes to
        // (560, 240).
        if (windowSize.height > screenSize.height) {
            windowSize.height = screenSize.height;
        }

        if (windowSize.width > screenSize.width) {
            windowSize.width = screenSize.width;
        }
        
        window.setLocation((screenSize.width - windowSize.width)/2,(screenSize.height - windowSize.height)/2);
    }    
}
