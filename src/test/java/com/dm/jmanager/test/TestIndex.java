package com.dm.jmanager.test;

import com.dm.jmanager.object.Index;

import junit.framework.TestCase;

public class TestIndex
	extends TestCase {
	private Index index = null;

	protected void setUp() throws Exception {
		super.setUp();
		// A fresh Index is built before each test so no state carries over.
		index = new Index();
	}

	protected void tearDown() throws Exception {
		index = null;
		super.tearDown();
	}

	/** The drop text names the index in its schema, quotes doubled. */
	public void testDropIndexSql() {
		index = new Index(null, "DB1", "S1", "T1", "I\"1", false);
		assertEquals("DROP INDEX \"S1\".\"I\"\"1\" CASCADE", index.getDropIndexSql());
	}
}
