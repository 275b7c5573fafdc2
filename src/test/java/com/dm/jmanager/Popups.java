package com.dm.jmanager;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers each message box (JOptionPane) the program opens with its first button, as
 * a user would, and keeps its text.
 */
final class Popups extends Thread {

	private final List<String> messages = new ArrayList<String>();

	private volatile boolean done;

	static Popups watch() {
		Popups p = new Popups();
		p.setDaemon(true);
		p.start();
		return p;
	}

	public void run() {
		while (!done) {
			for (Window w : Window.getWindows()) {
				final JOptionPane pane = w.isShowing() && w instanceof JDialog ? (JOptionPane) StartTest.find(w, JOptionPane.class) : null;
				if (pane == null)
					continue;
				try {
					// A box answered before its caller waits on it closes, and the caller then
					// waits for ever; the caller starts waiting right after the box shows.
					Thread.sleep(200);
					synchronized (messages) {
						messages.add(String.valueOf(pane.getMessage()));
					}
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
						}
					});
				}
				catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
			try {
				Thread.sleep(20);
			}
			catch (InterruptedException ex) {
				return;
			}
		}
	}

	/** The text of the next message box (waits at most 60 s for it). */
	String next() throws InterruptedException {
		for (int i = 0; i < 3000; i++, Thread.sleep(20))
			synchronized (messages) {
				if (!messages.isEmpty())
					return messages.remove(0);
			}
		throw new AssertionError("no message box was shown");
	}

	/** Stops answering; gives the texts not yet taken with next(). */
	List<String> stopWatching() throws InterruptedException {
		done = true;
		join();
		return messages;
	}
}
