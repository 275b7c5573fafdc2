package com.dm.jmanager;

import com.dm.jmanager.cfg.SQLDialect;
import com.dm.jmanager.object.Databases;
import com.dm.jmanager.object.Manage;
import com.dm.jmanager.object.Security;
import com.dm.jmanager.object.ServerUrl;
import com.dm.jmanager.util.DBUtil;

import java.sql.SQLException;
import java.util.ArrayList;

import junit.framework.TestCase;

/** J14, J15, J2: a site connects to the database stand-in, opens its tree and disconnects. */
public class ConnectTest extends TestCase {

	private ServerUrl site(String password) throws Exception {
		ServerUrl site = new ServerUrl("localhost");
		site.setProperty(new SQLDialect(SQLDialect.DM, 1, Constant.DM_JDBC_DRIVER, "localhost",
				"" + StandIn.port(), "SYSTEM", "SYSDBA", password));
		return site;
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
