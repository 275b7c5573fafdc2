/*
 * Loads a JDBC driver class by name from the files in a drivers folder under Constant.USER_DIR and
 * registers it with DriverManager. Each loaded name is remembered, so repeat calls for it return
 * at once. The folder listing is read once and then cached for the life of the class. A missing or
 * empty folder, or any failure while loading, surfaces as an SQLException whose text comes from
 * the Constant.res bundle.
 */
package com.dm.jmanager.util;

import com.dm.jmanager.Constant;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;

public class DriverLoader {
	private static final String driversDir = com.dm.jmanager.Constant.USER_DIR+com.dm.jmanager.Constant.FILE_SEPARATOR+"drivers";
	private static HashMap loadedDrivers = null;
	private static Driver loadedDriver = null;

	private static Integer driverMarker = null;
	private static File[] driverJars = null;
	
	private static ResourceBundle resources = com.dm.jmanager.Constant.res;

	private DriverLoader() {
		super();
	}

	/**
	 * DriverManager only hands out connections from drivers whose class the caller's class loader
	 * can see. The driver from the private URLClassLoader is therefore wrapped in this class,
	 * which is loaded by the application loader and forwards every call.
	 */
	private static class DriverAdapter implements Driver {
		private Driver delegate;

		DriverAdapter(Driver aDriver) {
			delegate = aDriver;
		}

		public boolean acceptsURL(String s) throws SQLException {
			return delegate.acceptsURL(s);
		}

		public Connection connect(String s, Properties properties)
				throws SQLException {
			return delegate.connect(s, properties);
		}

		public int getMajorVersion() {
			return delegate.getMajorVersion();
		}

		public int getMinorVersion() {
			return delegate.getMinorVersion();
		}

		public DriverPropertyInfo[] getPropertyInfo(String s, Properties properties)
				throws SQLException {
			return delegate.getPropertyInfo(s, properties);
		}

		public boolean jdbcCompliant() {
			return delegate.jdbcCompliant();
		}

		public java.util.logging.Logger getParentLogger()
				throws java.sql.SQLFeatureNotSupportedException {
			return delegate.getParentLogger();
		}
	}

	public static void loadDriver(String driverName) throws SQLException {

		if (loadedDrivers != null && loadedDrivers.containsKey(driverName)) {
			return;
		}

		if (driverJars == null) {
			File f = new File(driversDir);
			// listFiles returns null when the folder does not exist or is not a directory, and the
			// next check turns that into an SQLException.
			driverJars = f.listFiles();
		}

		if (driverJars == null) {
			throw new SQLException(resources.getString("error.driver.find"));
		}

		int jarCount = driverJars.length;
		if (jarCount<1) {
			throw new SQLException(resources.getString("error.driver.find"));			
		}
		URL[] urls = new URL[jarCount];	
		if (loadedDrivers == null) {
			loadedDrivers = new HashMap(jarCount);
		}

		try {
			
			for (int i=0; i<jarCount; i++) {
				// Every file in the folder goes on the class path, not only jar files.
				urls[i] = driverJars[i].toURL();				
			}
			// A new class loader is built for each driver name, so two different drivers load in
			// separate loaders.
			URLClassLoader classloader = new URLClassLoader(urls);
			loadedDriver = (Driver)classloader.loadClass(driverName).newInstance();

			if (loadedDriver != null) {
				DriverManager.registerDriver(new DriverAdapter(loadedDriver));
				if (driverMarker==null) {
					driverMarker = new Integer(1);				
				}
				// Only the key matters here; every name maps to the one shared Integer marker.
				loadedDrivers.put(driverName, driverMarker);
			}
		} catch (Exception e) {
			// Class-not-found, instantiation and cast failures alike become one SQLException that
			// names the driver.
			Object[] args = { driverName };
			MessageFormat form = new MessageFormat(resources.getString("error.driver.load"));
			throw new SQLException(form.format(args));
		}

	}
}
