package com.dm.jmanager;

import com.dm.jmanager.cfg.Configuration;
import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.object.ServerUrl;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/** The Tools menu starts each companion tool or says it cannot find it; Option > Encoding. */
public class ToolsTest extends TestCase {

	private static final String[] TOOLS = {"JISQL", "JDTS", "JConsole", "JImpExp", "JMonitor", "JAuditor", "JPolicy"};

	/**
	 * Lays an installation as stubs/start-jmanager.sh does: each tool's jar and its launcher (the
	 * stand-in) beside JManager, and the user directory JManager/bin; a missing tool has no jar.
	 */
	private static File install(String missing, boolean policy) throws Exception {
		File run = Files.createTempDirectory("run").toFile();
		for (String tool : TOOLS) {
			File lib = new File(run, tool + (tool.equals("JConsole") ? "/agent" : "/lib"));
			lib.mkdirs();
			if (!tool.equals(missing))
				new File(lib, tool + ".jar").createNewFile();
			File launcher = new File(run, tool + "/" + tool + "-linux");
			Files.copy(new File("stubs/tools/tool-standin.sh").toPath(), launcher.toPath());
			launcher.setExecutable(true);
		}
		new File(run, "JManager/bin").mkdirs();
		if (policy)
			new File(run, "JManager/JPolicy").mkdir();
		return run;
	}

	private static String clickTools(File run) throws Exception {
		return Child.run(Files.createTempDirectory("dmhome").toString(), ToolsTest.class.getName(), new File(run, "JManager/bin").getPath());
	}

	public void testEachToolStartsAndAMissingOneIsReported() throws Exception {
		File run = install("JImpExp", true);
		String out = clickTools(run);
		for (String tool : TOOLS)
			assertTrue(out, out.contains("item Open" + tool + "\n"));
		assertTrue(out, out.contains("message OpenJImpExp: " + Constant.res.getString("message.buffer.underPath") + run.getPath()
				+ "/JImpExp/" + Constant.res.getString("message.buffer.UnableFindJImpexp") + "\n"));
		File log = new File(run, "tools.log");
		for (int i = 0; i < 100 && (!log.exists() || Files.readAllLines(log.toPath()).size() < 6); i++)
			Thread.sleep(100);
		List<String> started = Files.readAllLines(log.toPath());
		assertEquals(started.toString(), 6, started.size());
		for (String tool : TOOLS)
			assertEquals(tool, !tool.equals("JImpExp"), started.toString().contains(tool + " started"));
	}

	public void testPolicyToolOfferedOnlyWhenInstalledBesideTheUserDirectory() throws Exception {
		String out = clickTools(install(null, false));
		assertTrue(out, out.contains("item OpenJAuditor\n"));
		assertFalse(out, out.contains("item OpenJPolicy\n"));
	}

	/**
	 * Run by the tests above in a JVM of its own: starts the program with the user directory
	 * args[0] (MainApplet's second argument), clicks each item of the Tools menu and prints the
	 * messages it shows.
	 */
	public static void main(String[] args) throws Exception {
		MainApplet.main(new String[] {"1", args[0]});
		JMenu tools = MainFrame.getInstance().getJMenuBar().getMenu(3);
		for (int i = 0; i < tools.getItemCount(); i++) {
			final JMenuItem item = tools.getItem(i);
			System.out.println("item " + item.getActionCommand());
			final boolean[] done = {false};
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					item.doClick();
					done[0] = true;
				}
			});
			while (!done[0]) {
				Thread.sleep(50);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (Window w : Window.getWindows())
							if (w.isShowing() && w instanceof JDialog && StartTest.find(w, JOptionPane.class) != null) {
								System.out.println("message " + item.getActionCommand() + ": "
										+ ((JOptionPane) StartTest.find(w, JOptionPane.class)).getMessage());
								w.dispose();
							}
					}
				});
			}
		}
		System.exit(0);
	}

	/** Notes the properties the program opens a connection with, then connects as the stand-in's driver. */
	public static class RecordingDriver extends dm.jdbc.driver.DmDriver {
		static Properties last;

		public Connection connect(String url, Properties info) throws SQLException {
			last = info;
			return super.connect(url, info);
		}
	}

	/** Option > Encoding keeps UTF-8 in jmanager.xml across a restart and hands it to the next connection. */
	public void testEncodingIsKeptAndReachesTheNextConnection() throws Exception {
		String old = Configuration.getEncoding();
		try {
			Configuration.setEncoding(old, "UTF-8");
			assertTrue(Child.restart().startsWith("encoding UTF-8\n"));
			ServerUrl site = new ServerUrl("encoding");
			site.setProperty(new SQLDialect(SQLDialect.DM, 1, RecordingDriver.class.getName(), "localhost", "" + StandIn.port(),
					"SYSTEM", "SYSDBA", "SYSDBA"));
			site.connectDB();
			site.disconnectDB();
			assertEquals("UTF-8", RecordingDriver.last.getProperty("encoding"));
		}
		finally {
			Configuration.setEncoding("UTF-8", old);
		}
	}

	public void testUnknownEncodingFallsBackToGBK() throws Exception {
		String old = Configuration.getEncoding();
		try {
			Configuration.setEncoding(old, "EBCDIC");
			assertEquals("GBK", Configuration.getEncoding());
		}
		finally {
			Configuration.setEncoding("GBK", old);
		}
	}
}
