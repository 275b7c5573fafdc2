/*
 * Applies the application's Swing look through DmUI, and sets JManager.png both as the default
 * icon for frames, dialogs and windows and as the given frame's icon.
 */
package com.dm.jmanager.util;

import com.dm.ui.DmUI;
import com.dm.util.ImageFactory;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class JManagerUIManager {

	public static void setFrameIcon(JFrame frame) {
		ImageIcon imageIcon=ImageFactory.getIcon("JManager.png");
		UIManager.put("Frame.icon",imageIcon);
		UIManager.put("Dialog.icon",imageIcon);
		UIManager.put("Window.icon",imageIcon);
		frame.setIconImage(imageIcon.getImage());
	}
	
	public static void initUI() {
	    try {
	    	// A failure only prints the stack trace, and the current look and feel stays in place.
	    	DmUI.setLookAndFeel(4);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }	
	}	
}
