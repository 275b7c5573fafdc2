package com.dm.jmanager;

import com.dm.JmDatabase;

import dm.server.DmServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.SQLException;

/**
 * Test helper: starts the database server stand-in once per test run, on a free port of this
 * machine with its data in a new folder, and connects to it as the program does.
 */
public final class StandIn {
	private static int port;

	private StandIn() {
	}

	public static synchronized int port() throws Exception {
		if (port == 0) {
			final int p = freePort();
			final File dir = Files.createTempDirectory("dmdata").toFile();
			Thread server = new Thread() {
				public void run() {
					try {
						DmServer.main(new String[] {"-port", "" + p, "-dir", dir.getPath()});
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			server.setDaemon(true);
			server.start();
			waitFor(p);
			port = p;
		}
		return port;
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Waits until something listens on the port (at most 30 s). */
	public static void waitFor(int p) throws Exception {
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("localhost", p)) {
				return;
			}
			catch (IOException ex) {
				Thread.sleep(100);
			}
		}
		throw new IOException("nothing listens on port " + p);
	}

	public static String url() throws Exception {
		return "jdbc:dm://localhost:" + port() + "/SYSTEM";
	}

	/** A connection as the connect dialog makes it. */
	public static JmDatabase connect(String user, String password) throws Exception {
		JmDatabase db = new JmDatabase(url(), Constant.DM_JDBC_DRIVER, user, password, null);
		db.connect(1);
		return db;
	}

	public static boolean canConnect(String login, String password) throws Exception {
		try {
			connect(login, password).disconnect();
			return true;
		}
		catch (SQLException ex) {
			return false;
		}
	}

	public static JmDatabase sysdba() throws Exception {
		return connect("SYSDBA", "SYSDBA");
	}
}
