package com.dm.jmanager;

import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.object.ServerUrl;
import com.dm.jmanager.object.SimpleNode;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Test helper for the security tests: a connected site and its tree nodes by name, and the parts
 * of a form as the user sees them (by type and order, or a button by its text), worked as the user
 * works them.
 */
final class Forms {

	private Forms() {
	}

	/** A site of the stand-in, connected as the login. */
	static ServerUrl site(String login, String password) throws Exception {
		ServerUrl site = new ServerUrl("localhost");
		site.setProperty(new SQLDialect(SQLDialect.DM, 1, Constant.DM_JDBC_DRIVER, "localhost", "" + StandIn.port(), "SYSTEM", login, password));
		site.connectDB();
		return site;
	}

	/** The child of the node that shows the name, loaded anew. */
	static SimpleNode child(SimpleNode node, String name) {
		node.refresh();
		for (Object c : node.getChildren())
			if (c.toString().equals(name))
				return (SimpleNode) c;
		return null;
	}

	/** The names the node's children show, loaded anew. */
	static List<String> names(SimpleNode node) {
		node.refresh();
		List<String> names = new ArrayList<String>();
		for (Object c : node.getChildren())
			names.add(c.toString());
		return names;
	}

	/** Every component of the type inside c, in the order the form lays them out. */
	static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	static <T> T first(Container c, Class<T> type) {
		return all(c, type).get(0);
	}

	/** The button showing the bundle text of the key. */
	static AbstractButton button(Container c, String key) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (Constant.res.getString(key).equals(b.getText()))
				return b;
		throw new AssertionError("no button " + key);
	}

	/** Clicks as the user does, on the event thread. */
	static void press(final AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Selects the entry of the list the user picks, then presses the Add button beside it. */
	static void add(Container pane, String entry) throws Exception {
		JList list = first(pane, JList.class);
		list.setSelectedValue(entry, false);
		assertSelected(list, entry);
		press(button(pane, "string.append.text"));
	}

	private static void assertSelected(JList list, String entry) {
		if (!entry.equals(list.getSelectedValue()))
			throw new AssertionError(entry + " is not offered");
	}
}
