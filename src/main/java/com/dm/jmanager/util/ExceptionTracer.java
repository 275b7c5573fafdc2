/*
 * Shows an exception's message in an error dialog titled JManager, placed over the main frame, a
 * given frame or a given dialog.
 */
package com.dm.jmanager.util;

import com.dm.jmanager.MainFrame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ExceptionTracer {
	/**
	 * Uses MainFrame.getInstance() as the parent, so the dialog appears over the main window.
	 */
	public static void traceException(Exception e, String title) {
		JOptionPane.showMessageDialog(MainFrame.getInstance(),e.getMessage(),"JManager",JOptionPane.ERROR_MESSAGE);
	}	
	
	public static void traceException(JFrame parent,Exception e, String title) {
		JOptionPane.showMessageDialog(parent,e.getMessage(),"JManager",JOptionPane.ERROR_MESSAGE);
	}
	
	public static void traceException(JDialog parent,Exception e, String title) {
	    JOptionPane.showMessageDialog(parent,e.getMessage(),"JManager",JOptionPane.ERROR_MESSAGE);
	}	

}
