package com.dm.jmanager;

import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.object.Databases;
import com.dm.jmanager.object.Manage;
import com.dm.jmanager.object.Security;
import com.dm.jmanager.object.ServerUrl;
import com.dm.jmanager.util.DBUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;

import junit.framework.TestCase;

/** A site connects to the database stand-in, opens its tree, disconnects, and reconnects after the server stopped. */
public class ConnectTest extends TestCase {

	private ServerUrl site(String password) throws Exception {
		return site(StandIn.port(), password);
	}

	/**
	 * Only the port and password vary; "SYSDBA" is passed in the login slot, as Forms.site does
	 * with its login.
	 */
	private ServerUrl site(int port, String password) throws Exception {
		ServerUrl site = new ServerUrl("localhost");
		site.setProperty(new SQLDialect(SQLDialect.DM, 1, Constant.DM_JDBC_DRIVER, "localhost",
				"" + port, "SYSTEM", "SYSDBA", password));
		return site;
	}

	/** A database stand-in of this test's own, in a process that can be stopped. */
	private static Process server(int port, File dir) throws Exception {
		// The folder serves as both DM_HOME and the data folder, so a restart on the same folder
		// and port finds the same data; server.log collects the child's output.
		Process p = Child.start(dir.getPath(), new File(dir, "server.log"), "dm.server.DmServer", "-port", "" + port, "-dir", dir.getPath());
		StandIn.waitFor(port);
		return p;
	}

	/** The server stops: the site's connection is found dead, reconnecting fails until it is back, then works. */
	public void testServerGoneThenBackReconnects() throws Exception {
		int port = StandIn.freePort();
		File dir = Files.createTempDirectory("dmdata").toFile();
		Process server = server(port, dir);
		ServerUrl site = site(port, "SYSDBA");
		try {
			site.connectDB();
			assertTrue(DBUtil.isServerStart(site.getTheJmDatabase()));
			// Waiting for the process to end makes the following checks see a stopped server
			// rather than a dying one.
			server.destroy();
			server.waitFor();
			assertFalse(DBUtil.isServerStart(site.getTheJmDatabase()));
			try {
				site.connectDB();
				fail("connected to a stopped server");
			}
			catch (SQLException ex) {
				assertNotNull(ex.getMessage());
			}
			// The same site object reconnects, so its cached connection must be replaced, not
			// reused.
			server = server(port, dir);
			site.connectDB();
			assertTrue(DBUtil.isServerStart(site.getTheJmDatabase()));
			assertTrue(site.getChildren().get(0) instanceof Databases);
		}
		finally {
			// Stops whichever server process is current, the restarted one when the test got that
			// far.
			site.disconnectDB();
			server.destroy();
		}
	}

	public void testConnectOpensTheSiteAndDisconnectCloses() throws Exception {
		ServerUrl site = site("SYSDBA");
		site.connectDB();
		ArrayList children = site.getChildren();
		assertTrue(children.get(0) instanceof Databases);
		assertTrue(children.get(1) instanceof Manage);
		assertTrue(children.get(2) instanceof Security);
		assertEquals(0, site.getJmDatabase().getLoginType());
		assertTrue(DBUtil.isServerStart(site.getJmDatabase()));
		site.disconnectDB();
		// After disconnecting, getJmDatabase gives null while getTheJmDatabase still gives a
		// connection that isServerStart can probe.
		assertNull(site.getJmDatabase());
		assertFalse(DBUtil.isServerStart(site.getTheJmDatabase()));
	}

	public void testWrongPasswordIsRefused() throws Exception {
		try {
			site("wrong").connectDB();
			fail("a wrong password was taken");
		}
		catch (SQLException ex) {
			assertNotNull(ex.getMessage());
		}
	}
}
