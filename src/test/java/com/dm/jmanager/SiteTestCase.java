package com.dm.jmanager;

import com.dm.JmDatabase;
import com.dm.jmanager.object.ServerUrl;

import junit.framework.TestCase;

/**
 * Test helper: each test gets a SYSDBA connection to the stand-in (admin) and a connected site
 * (site); prepare() runs between the two; what the test opened is closed afterwards.
 */
public abstract class SiteTestCase extends TestCase {

	protected JmDatabase admin;

	protected ServerUrl site;

	protected Popups popups;

	protected void setUp() throws Exception {
		admin = StandIn.sysdba();
		prepare();
		site = Forms.site("SYSDBA", "SYSDBA");
	}

	/** What a test class sets up on the server before the site connects. */
	protected void prepare() throws Exception {
	}

	protected void tearDown() throws Exception {
		Forms.close(popups, site, admin);
	}
}
