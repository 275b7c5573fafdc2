package com.dm.jmanager;

import com.dm.JmDatabase;
import com.dm.agent.util.AgentParams;
import com.dm.jmanager.action.BasicAction;

import dmagent.AgentServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the agent stand-in once per test run on a free port, keeping its tables in
 * the database stand-in, and points the program's agent calls at it (as a login does). While a
 * test drives the program's panels it answers the modal dialogs they open: a message box is
 * noted in messages and confirmed, any other dialog gets the next answer queued by the test.
 */
public final class AgentStandIn {
	/** The texts of the message boxes shown, in order. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	/** Fills in and closes a dialog the program opened; runs on the event thread. */
	public interface Answer {
		void answer(Window dialog) throws Exception;
	}

	private static final LinkedList<Answer> answers = new LinkedList<Answer>();
	private static final Map<Window, Boolean> seen = new WeakHashMap<Window, Boolean>();
	private static JmDatabase db;
	private static int port, otherPort;
	private static volatile boolean active;

	private AgentStandIn() {
	}

	/**
	 * The agent running, the main window up (the program's dialogs hang on it) and a SYSDBA
	 * connection of the program to the database stand-in, logged in to the agent as the
	 * program's login does; dialogs are answered and the agent port kept until done().
	 */
	public static synchronized JmDatabase db() throws Exception {
		messages.clear();
		active = true;
		otherPort = AgentParams.PORT;
		if (db == null) {
			// the frame the dialogs hang on, as the first action the program builds sets it
			BasicAction.mainFrame = StartTest.frame();
			port = StandIn.freePort();
			final String dbPort = "" + StandIn.port();
			Thread agent = new Thread() {
				public void run() {
					try {
						AgentServer.main(new String[] {"-dbport", dbPort, "-port", "" + port});
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			agent.setDaemon(true);
			agent.start();
			StandIn.waitFor(port);
			db = StandIn.sysdba();
			Thread watcher = new Thread("dialog answerer") {
				public void run() {
					while (true) {
						try {
							Thread.sleep(50);
							if (active)
								answerDialogs();
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			};
			watcher.setDaemon(true);
			watcher.start();
		}
		AgentParams.PORT = port;
		AgentParams.setLoginInfo("SYSDBA", "SYSDBA", "DBA", db.getHost());
		AgentParams.setDatabaseList(db);
		return db;
	}

	/** Leaves the dialogs and the agent port to other tests. */
	public static void done() {
		AgentParams.PORT = otherPort;
		active = false;
		synchronized (answers) {
			answers.clear();
		}
	}

	/** The next dialog other than a message box gets this answer. */
	public static void answer(Answer a) {
		synchronized (answers) {
			answers.add(a);
		}
	}

	private static void answerDialogs() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			final Window w = windows[i];
			if (!(w instanceof Dialog) || !w.isShowing() || !((Dialog) w).isModal())
				continue;
			synchronized (seen) {
				if (seen.put(w, Boolean.TRUE) != null)
					continue;
			}
			final JOptionPane pane = (JOptionPane) find(w, JOptionPane.class, null);
			final Answer a;
			synchronized (answers) {
				a = pane == null ? answers.poll() : null;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						if (pane != null) {
							messages.add(String.valueOf(pane.getMessage()));
							pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
						}
						else if (a != null)
							a.answer(w);
						else {
							messages.add("unexpected dialog " + w.getClass().getName());
							w.dispose();
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						w.dispose();
					}
				}
			});
		}
	}

	/** The first component of the class (and with the text, when given) inside c. */
	public static Component find(Container c, Class type, String text) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i]) && (text == null || text.equals(((AbstractButton) cs[i]).getText())))
				return cs[i];
			if (cs[i] instanceof Container) {
				Component found = find((Container) cs[i], type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Clicks the button labelled text inside c, as the user does. */
	public static void press(Container c, String text) {
		AbstractButton b = (AbstractButton) find(c, AbstractButton.class, text);
		if (b == null)
			throw new IllegalArgumentException("no button " + text);
		b.doClick();
	}

	/** A field of the program's object, read as its own code reads it. */
	public static Object get(Object o, String name) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			}
			catch (NoSuchFieldException ex) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Types text into the text field or area of the panel named name. */
	public static void type(Object panel, String name, String text) throws Exception {
		Object field = get(panel, name);
		field.getClass().getMethod("setText", String.class).invoke(field, text);
	}
}
