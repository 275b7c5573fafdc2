package com.dm.jmanager;

import com.dm.JmDatabase;
import com.dm.jmanager.action.handle.ActionHandle;
import com.dm.jmanager.object.SimpleNode;
import com.dm.jmanager.swing.MenuItemHash;
import com.dm.jmanager.swing.SwingFactory;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.tree.MainTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/** The main window starts with its menus, tool bar, tree, help and about box. */
public class StartTest extends TestCase {

	/** The main window, started once as MainApplet.main starts it. */
	static synchronized MainFrame frame() throws Exception {
		if (MainFrame.getInstance().getJMenuBar() == null)
			MainApplet.main(new String[0]);
		return MainFrame.getInstance();
	}

	/** The menu item that sends the command. */
	static JMenuItem item(String command) throws Exception {
		JMenuBar bar = frame().getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (Component c : bar.getMenu(i).getMenuComponents())
				if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand()))
					return (JMenuItem) c;
		throw new AssertionError("no menu item " + command);
	}

	static void click(final JMenuItem item) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
	}

	static Component find(Container c, Class type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return child;
			if (child instanceof Container && find((Container) child, type) != null)
				return find((Container) child, type);
		}
		return null;
	}

	/** The dialog with this title once it shows (at most 5 s), else null. */
	static JDialog dialog(String title) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
		return null;
	}

	/** The topic the help window shows, null while none is shown. */
	private static String shownHelpId() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && find(w, JHelp.class) != null)
				return ((JHelp) find(w, JHelp.class)).getModel().getCurrentID().id;
		return null;
	}

	/** A start with an unreadable jmanager.xml goes on with the default site and keeps that file aside as jmanager.xml.bak. */
	public void testUnreadableSitesFileIsKeptAside() throws Exception {
		File home = Files.createTempDirectory("dmhome").toFile();
		File dir = new File(home, "dm/dmTools/JManager");
		dir.mkdirs();
		Files.write(new File(dir, "jmanager.xml").toPath(), "<root><group name=\"Mine\">".getBytes());
		String out = Child.run(home.getPath(), Child.class.getName());
		assertTrue(out, out.contains("site " + Constant.res.getString("message.DMServerGroup.text") + "/localhost localhost:12345"));
		assertEquals("<root><group name=\"Mine\">", new String(Files.readAllBytes(new File(dir, "jmanager.xml.bak").toPath())));
	}

	/** A new start with a new DM_HOME: it writes jmanager.xml, Console Root's pane answers Ctrl+N before any click, the tree shows its default group and site, and System > Exit ends the program. */
	public void testFirstStartShowsTheDefaultSiteAndExitEnds() throws Exception {
		File home = Files.createTempDirectory("dmhome").toFile();
		String out = Child.run(home.getPath(), StartTest.class.getName());
		assertTrue(out, out.contains("menu " + Constant.res.getString("message.system.text") + "\nmenu "
				+ Constant.res.getString("menu.view.text") + "\nmenu " + Constant.res.getString("menu.option.text") + "\nmenu "
				+ Constant.res.getString("menu.tool.text") + "\nmenu " + Constant.res.getString("Common.help") + "\n"));
		assertTrue(out, out.contains("new group dialog true\n"));
		assertTrue(out, out.contains("tool bar true\n"));
		assertTrue(out, out.contains("row " + Constant.res.getString("string.console.root") + "\nrow "
				+ Constant.res.getString("message.DMServerGroup.text") + "\nrow localhost\n"));
		assertTrue(new File(home, "dm/dmTools/JManager/jmanager.xml").exists());
		assertTrue(out, out.endsWith("exit 0"));
	}

	/** Run by the test above in a JVM of its own: starts the program, prints what the window shows, then System > Exit. */
	public static void main(String[] args) throws Exception {
		MainApplet.main(args);
		// before any click: Ctrl+N in Console Root's pane opens the new-group dialog
		final ObjectsTable groups = ((SimpleNode) MainFrame.getInstance().getMainTree().getCurrentObject()).GetObjectsTable();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				groups.dispatchEvent(new KeyEvent(groups, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_N, KeyEvent.CHAR_UNDEFINED));
			}
		});
		JDialog newGroup = dialog(Constant.res.getString("message.action.createServerGroup"));
		System.out.println("new group dialog " + (newGroup != null));
		if (newGroup != null)
			newGroup.dispose();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JMenuBar bar = MainFrame.getInstance().getJMenuBar();
				for (int i = 0; i < bar.getMenuCount(); i++)
					System.out.println("menu " + bar.getMenu(i).getText());
				System.out.println("tool bar " + SwingFactory.getToolBar(null).isShowing());
				MainTree tree = MainFrame.getInstance().getMainTree();
				tree.expandRow(0);
				tree.expandRow(1);
				for (int i = 0; i < tree.getRowCount(); i++)
					System.out.println("row " + tree.getPathForRow(i).getLastPathComponent());
			}
		});
		click(item("Exit"));
		Thread.sleep(10000);
		System.out.println("still running");
	}

	public void testViewMenuHidesAndShowsToolBarAndStatusBar() throws Exception {
		frame();
		JMenuItem toolBar = (JMenuItem) MenuItemHash.get(ActionHandle.SHOW_TOOL_BAR_ACTION);
		JMenuItem statusBar = (JMenuItem) MenuItemHash.get(ActionHandle.SHOW_STATUS_BAR_ACTION);
		click(toolBar);
		assertFalse(SwingFactory.getToolBar(null).isVisible());
		click(statusBar);
		assertFalse(frame().getStatusBar().isVisible());
		click(toolBar);
		click(statusBar);
		assertTrue(SwingFactory.getToolBar(null).isVisible());
		assertTrue(frame().getStatusBar().isVisible());
	}

	/** Help > Help opens the main topic; F1 on a tree node gives the node's topic. */
	public void testHelpOpensOnTheRightTopic() throws Exception {
		click(item("Help"));
		assertEquals("MAIN_FRAME_HELP_ID", shownHelpId());
		final MainTree tree = frame().getMainTree();
		final String[] ids = new String[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tree.expandRow(0);
				for (int row = 1; row <= 2; row++) {
					tree.expandRow(1);
					tree.setSelectionRow(row);
					tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1,
							KeyEvent.CHAR_UNDEFINED));
					ids[row - 1] = CSH.getHelpIDString(tree);
				}
			}
		});
		assertEquals("SERVER_GROUP_EDIT", ids[0]);
		assertEquals("SERVER_CONNECTION", ids[1]);
	}

	/** Every help ID the program names opens a topic of the help set. */
	public void testEveryHelpIdHasATopic() throws Exception {
		HelpSet hs = new HelpSet(getClass().getClassLoader(), getClass().getClassLoader().getResource("help/dm.jmanager.hs"));
		for (Class c : new Class[] {com.dm.jmanager.cfg.HelpConstant.class, com.dm.agent.util.HelpConstant.class})
			for (Field f : c.getFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && ((String) f.get(null)).matches("[A-Za-z_.]+"))
					assertTrue(f.get(null) + " has no topic", hs.getCombinedMap().isValidID((String) f.get(null), hs));
	}

	public void testAboutShowsTheVersionAndCloses() throws Exception {
		final JMenuItem about = item("About");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				about.doClick();
			}
		});
		final JDialog dialog = dialog(Constant.res.getString("Common.about") + " JManager");
		assertNotNull("no about box", dialog);
		StringBuilder text = new StringBuilder();
		for (Component c : ((Container) dialog.getContentPane().getComponent(0)).getComponents())
			text.append(((JLabel) c).getText()).append('\n');
		assertTrue(text.toString(), text.toString().contains(Constant.JMANAGER_VERSION));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.getRootPane().getDefaultButton().doClick();
			}
		});
		assertFalse(dialog.isShowing());
	}

	/** Option > Import certificate is offered to SYSDBA alone. */
	public void testImportCertificateOnlyForSysdba() throws Exception {
		final MainFrame frame = frame();
		final JMenuItem item = (JMenuItem) MenuItemHash.get(ActionHandle.IMPORT_CERT_ACTION);
		final JmDatabase sysdba = StandIn.sysdba(), auditor = StandIn.connect("SYSAUDITOR", "SYSAUDITOR");
		final boolean[] enabled = new boolean[3];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JmDatabase[] dbs = {null, sysdba, auditor};
				for (int i = 0; i < 3; i++) {
					frame.setCurrentJmDb(dbs[i]);
					frame.setStatusBarContents();
					enabled[i] = item.isEnabled();
				}
				frame.setCurrentJmDb(null);
				frame.setStatusBarContents();
			}
		});
		sysdba.disconnect();
		auditor.disconnect();
		assertFalse(enabled[0]);
		assertTrue(enabled[1]);
		assertFalse(enabled[2]);
	}
}
