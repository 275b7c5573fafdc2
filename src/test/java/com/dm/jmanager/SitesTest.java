package com.dm.jmanager;

import static com.dm.jmanager.Forms.names;

import com.dm.jmanager.action.BasicAction;
import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.object.ConsoleRoot;
import com.dm.jmanager.object.ServerGroup;
import com.dm.jmanager.object.ServerUrl;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.tree.MainTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

/** Server groups and sites are added, edited, renamed and removed, kept in jmanager.xml across a restart. */
public class SitesTest extends TestCase {

	private static final String GROUP = "SitesTest group", RENAMED = "SitesTest renamed", SITE = "sitestest";

	protected void setUp() throws Exception {
		Configuration.getAllGroups();
		Configuration.removeGroup(GROUP);
		Configuration.removeGroup(RENAMED);
	}

	protected void tearDown() throws Exception {
		setUp();
	}

	private static SQLDialect dialect(String port, String password) {
		return new SQLDialect(SQLDialect.DM, 1, Constant.DM_JDBC_DRIVER, "localhost", port, "", "SYSDBA", password);
	}

	public void testGroupAddedRenamedAndRemovedAcrossRestarts() throws Exception {
		Configuration.addGroup(GROUP);
		assertTrue(names(new ConsoleRoot().getChildren()).contains(GROUP));
		assertTrue(Child.restart().contains("group " + GROUP + "\n"));

		Configuration.renameGroup(GROUP, RENAMED);
		String after = Child.restart();
		assertTrue(after.contains("group " + RENAMED + "\n"));
		assertFalse(after.contains("group " + GROUP + "\n"));

		Configuration.removeGroup(RENAMED);
		assertFalse(Child.restart().contains("group " + RENAMED + "\n"));
		assertFalse(names(new ConsoleRoot().getChildren()).contains(RENAMED));
	}

	public void testSiteAddedEditedRenamedAndRemovedAcrossRestarts() throws Exception {
		Configuration.addGroup(GROUP);
		assertTrue(Configuration.addServer(GROUP, SITE, false, dialect("12399", "secret")));
		assertEquals("[" + SITE + "]", names(new ServerGroup(GROUP).getChildren()).toString());
		assertTrue(Child.restart().contains("site " + GROUP + "/" + SITE + " localhost:12399 SYSDBA secret\n"));
		assertFalse(Configuration.getAllServers(GROUP).contains("localhost"));

		assertTrue(Configuration.editServer(GROUP, SITE, SITE, true, dialect("12400", null)));
		assertTrue(Child.restart().contains("site " + GROUP + "/" + SITE + " localhost:12400 SYSDBA ask\n"));

		Configuration.renameServer(GROUP, SITE, SITE + "2");
		assertTrue(Child.restart().contains("site " + GROUP + "/" + SITE + "2 localhost:12400"));

		Configuration.removeServer(GROUP, SITE + "2");
		assertFalse(Child.restart().contains("site " + GROUP + "/"));
		assertTrue(new ServerGroup(GROUP).getChildren().isEmpty());
	}

	/** F5 on Console Root reloads the groups from jmanager.xml into the tree. */
	public void testRefreshShowsAGroupAddedMeanwhile() throws Exception {
		final MainTree tree = StartTest.frame().getMainTree();
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getTreeModel().getRoot();
		Configuration.addGroup(GROUP);
		final ArrayList shown = new ArrayList();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.setSelectionRow(0);
				tree.new RefreshAction().actionPerformed(null);
				for (int i = 0; i < root.getChildCount(); i++)
					shown.add(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject().toString());
			}
		});
		assertTrue(shown.toString(), shown.contains(GROUP));
	}

	/** Selects the row of the node's pane with the mouse and presses the key (with Ctrl but for Delete). */
	private static void key(DefaultMutableTreeNode node, int row, int code) throws Exception {
		key(node, row, row, code);
	}

	/** The same for the rows first to last. */
	private static void key(DefaultMutableTreeNode node, final int first, final int last, final int code) throws Exception {
		final ObjectsTable table = ((SimpleNode) node.getUserObject()).GetObjectsTable();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(first, last);
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, code == KeyEvent.VK_DELETE ? 0 : KeyEvent.CTRL_DOWN_MASK, code,
						KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	/** Answers the question with its OK button, and waits until the key's handler has acted on it (the sites file is not read while it changes). */
	private static void pressOk(final JDialog ask) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Component c : ((Container) ask.getContentPane().getComponent(1)).getComponents())
					if (Constant.res.getString("Common.OK").equals(((JButton) c).getText()))
						((JButton) c).doClick();
			}
		});
		Forms.onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/** In the group's pane a site row selected with the mouse and Delete removes that site, after asking. */
	public void testDeleteInTheGroupPaneRemovesTheSelectedSite() throws Exception {
		Configuration.addGroup(GROUP);
		Configuration.addServer(GROUP, SITE, true, dialect("12399", null));
		Configuration.addServer(GROUP, "other", true, dialect("12400", null));
		key(Forms.select(GROUP), 0, KeyEvent.VK_DELETE);
		JDialog ask = StartTest.dialog(Constant.res.getString("message.action.removeSite"));
		assertNotNull("no question", ask);
		assertEquals(MessageFormat.format(Constant.res.getString("string.remove.sure"), GROUP),
				((JLabel) StartTest.find(ask.getContentPane(), JLabel.class)).getText());
		pressOk(ask);
		for (int i = 0; i < 100 && Configuration.getAllServers(GROUP).size() > 1; i++)
			Thread.sleep(50);
		assertEquals("[other]", Configuration.getAllServers(GROUP).toString());
	}

	/** In the group's pane Ctrl+C on a site row, or the row's popup Connect, connects that site and opens it in the tree; back in the group's pane, Ctrl+D or Disconnect closes it. */
	public void testConnectAndDisconnectKeysInTheGroupPane() throws Exception {
		Forms.treeSite(GROUP, SITE);
		Configuration.addServer(GROUP, "other", false, Configuration.getSQLDialect(GROUP, SITE));
		DefaultMutableTreeNode group = Forms.select(GROUP);
		ServerUrl site = (ServerUrl) ((DefaultMutableTreeNode) group.getChildAt(0)).getUserObject();
		final TreePath path = new TreePath(((DefaultMutableTreeNode) group.getChildAt(0)).getPath());
		final MainTree tree = StartTest.frame().getMainTree();
		key(group, 0, KeyEvent.VK_C);
		for (int i = 0; i < 100 && !tree.isExpanded(path); i++)
			Thread.sleep(50);
		assertTrue(tree.isExpanded(path));
		assertTrue(site.getJmDatabase().isConnected());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.setSelectionPath(path.getParentPath());
			}
		});
		key(group, 0, KeyEvent.VK_D);
		for (int i = 0; i < 100 && site.getJmDatabase() != null; i++)
			Thread.sleep(50);
		assertNull(site.getJmDatabase());

		// the row's popup offers the site's own Connect and Disconnect; they act on that row as the keys do,
		// also on a site below another that is open
		ServerUrl other = (ServerUrl) ((DefaultMutableTreeNode) group.getChildAt(1)).getUserObject();
		TreePath otherPath = new TreePath(((DefaultMutableTreeNode) group.getChildAt(1)).getPath());
		popup(group, 0, BasicAction.CONNECT_ACTION);
		assertTrue(tree.isExpanded(path));
		assertTrue(site.getJmDatabase().isConnected());
		popup(group, 1, BasicAction.CONNECT_ACTION);
		assertTrue(other.getJmDatabase().isConnected());
		popup(group, 1, BasicAction.DISCONNECT_ACTION);
		assertNull(other.getJmDatabase());
		assertFalse(tree.isExpanded(otherPath));
		popup(group, 0, BasicAction.DISCONNECT_ACTION);
		assertNull(site.getJmDatabase());
		assertTrue(tree.isExpanded(path.getParentPath()));
	}

	/** Selects the node in the tree, right-clicks the row of its pane and picks the popup's item of that name. */
	private static void popup(final DefaultMutableTreeNode node, final int row, final String item) throws Exception {
		final MainTree tree = StartTest.frame().getMainTree();
		Forms.onEdt(new Runnable() {
			public void run() {
				tree.setSelectionPath(new TreePath(node.getPath()));
				ObjectsTable table = ((SimpleNode) node.getUserObject()).GetObjectsTable();
				Rectangle cell = table.getCellRect(row, 0, true);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_DOWN_MASK, cell.x + 1, cell.y + 1, 1, true,
						MouseEvent.BUTTON3));
				JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				menu.setVisible(false);
				for (Component c : menu.getComponents())
					if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
						((JMenuItem) c).doClick(0);
			}
		});
	}

	/** In Console Root's pane Ctrl+R on a group row starts the tree's in-place rename of that group, also below an open group. */
	public void testRenameKeyInConsoleRootPaneEditsThatGroup() throws Exception {
		Configuration.addGroup(RENAMED);
		Configuration.addServer(RENAMED, SITE, true, dialect("12399", null));
		Configuration.addGroup(GROUP);
		final DefaultMutableTreeNode root = Forms.select();
		int row = 0;
		while (!root.getChildAt(row).toString().equals(GROUP))
			row++;
		final int groupRow = row;
		final MainTree tree = StartTest.frame().getMainTree();
		final TreePath[] editing = new TreePath[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.expandPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(groupRow - 1)).getPath()));
				tree.setSelectionPath(new TreePath(root.getPath()));
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ObjectsTable table = ((SimpleNode) root.getUserObject()).GetObjectsTable();
				table.setRowSelectionInterval(groupRow, groupRow);
				table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_R, KeyEvent.CHAR_UNDEFINED));
				editing[0] = tree.getEditingPath();
				tree.cancelEditing();
			}
		});
		assertEquals(GROUP, editing[0].getLastPathComponent().toString());
	}

	/** In Console Root's pane Delete on two selected group rows removes both, after asking. */
	public void testDeleteInConsoleRootPaneRemovesTheSelectedGroups() throws Exception {
		Configuration.addGroup(GROUP);
		Configuration.addGroup(RENAMED);
		DefaultMutableTreeNode root = Forms.select();
		key(root, root.getChildCount() - 2, root.getChildCount() - 1, KeyEvent.VK_DELETE);
		JDialog ask = StartTest.dialog(Constant.res.getString("string.group.delete"));
		assertNotNull("no question", ask);
		pressOk(ask);
		// the groups are removed one after the other
		for (int i = 0; i < 100 && (Configuration.getAllGroups().contains(GROUP) || Configuration.getAllGroups().contains(RENAMED)); i++)
			Thread.sleep(50);
		assertFalse(Configuration.getAllGroups().contains(GROUP));
		assertFalse(Configuration.getAllGroups().contains(RENAMED));
	}

	public void testDuplicateGroupNamesAreRefused() throws Exception {
		Configuration.addGroup(GROUP);
		try {
			Configuration.addGroup(GROUP);
			fail("a second group of the same name was added");
		}
		catch (DmException ex) {
			assertEquals(Constant.res.getString("message.server.exist"), ex.getMessage());
		}
		Configuration.addGroup(RENAMED);
		try {
			Configuration.renameGroup(RENAMED, GROUP);
			fail("a group was renamed to the name of another");
		}
		catch (DmException ex) {
			assertEquals(Constant.res.getString("message.server.exist"), ex.getMessage());
		}
		Configuration.renameGroup(GROUP, GROUP);
	}

	/** The site dialog refuses a name its group already has; the tree's in-place rename does too. */
	public void testDuplicateSiteNamesAreRefused() throws Exception {
		Configuration.addGroup(GROUP);
		Configuration.addServer(GROUP, SITE, true, dialect("12399", null));
		Configuration.addServer(GROUP, "other", true, dialect("12400", null));
		assertTrue(Configuration.isServerExisted(GROUP, SITE));
		assertFalse(Configuration.isServerExisted("Server Group", SITE));
		try {
			Configuration.renameServer(GROUP, "other", SITE);
			fail("a site was renamed to the name of another");
		}
		catch (DmException ex) {
			assertEquals(Constant.res.getString("error.Configure.nameExist"), ex.getMessage());
		}
		assertEquals("12400", Configuration.getSQLDialect(GROUP, "other").getPort());
	}

	public void testSiteOfAMissingGroupIsNotAdded() throws Exception {
		assertFalse(Configuration.addServer(GROUP, SITE, true, dialect("12399", null)));
		assertFalse(Configuration.editServer(GROUP, SITE, SITE, true, dialect("12399", null)));
	}
}
