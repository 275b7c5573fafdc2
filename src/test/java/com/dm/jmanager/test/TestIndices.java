/*
 * Checks Indices.getCreateIndexSql against cases stored in a text file, each case being twelve
 * consecutive lines: the index name, nine settings, the identifier quote and the expected SQL.
 */
package com.dm.jmanager.test;

import com.dm.jmanager.object.Indices;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import junit.framework.TestCase;

public class TestIndices
	extends TestCase {
	private Indices subject = null;
	/**
	 * Create the test case
	 *
	 * @param testName name of the test case
	 */
	public TestIndices(String testName) {
		super(testName);
	}

	protected void setUp() throws Exception {
		super.setUp();
		// All four constructor arguments are null; the test only calls getCreateIndexSql with a
		// Properties argument.
		subject = new Indices(null, null, null, null);
	}

	protected void tearDown() throws Exception {
		subject = null;
		super.tearDown();
	}

	public void testCreateIndex() {
		Properties prop = null;
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(
					"src/test/resources/com/dm/jmanager/test/config/index.properties"));
			try {
				String s;
				// Each loop pass consumes one twelve-line case; the line read here is the index
				// name, and end of file ends the loop. The next nine lines fill the properties in
				// the fixed order below.
				while ( (s = in.readLine()) != null) {
					String arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9;
					arg1 = in.readLine();
					arg2 = in.readLine();
					arg3 = in.readLine();
					arg4 = in.readLine();
					arg5 = in.readLine();
					arg6 = in.readLine();
					arg7 = in.readLine();
					arg8 = in.readLine();
					arg9 = in.readLine();
					prop = new Properties();
					prop.setProperty("indexName",s);
					prop.setProperty("tableSchema",arg1);
					prop.setProperty("tableName",arg2);
					prop.setProperty("columns",arg3);
					prop.setProperty("unique",arg4);
					prop.setProperty("indexType",arg5);
					prop.setProperty("initClusterSize",arg6);
					prop.setProperty("allocClusterSize",arg7);
					prop.setProperty("minReserveClusterSize",arg8);
					prop.setProperty("databaseFileGroup",arg9);
					prop.setProperty("identifierQuote",in.readLine());
					String tmp = subject.getCreateIndexSql(prop);
					// The twelfth line of the case holds the expected SQL text.
					String sql = in.readLine();
					assertEquals(sql,tmp);

				}

			}
			catch (IOException ex1) {

			}
		}
		catch (FileNotFoundException ex) {
			// A missing file fails the test through an assertion that can never pass; read errors
			// are ignored.
			assertEquals("", "0");
		}
	}



}
