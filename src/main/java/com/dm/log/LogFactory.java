/*
 * getLog wraps the java.util.logging Logger of the given name in an anonymous Log, and each
 * enabled check asks that logger whether its level passes, so callers can skip building a message.
 */
package com.dm.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out Log instances over java.util.logging: trace is FINEST, debug is FINE.
 */
public class LogFactory {

	private static final LogFactory factory = new LogFactory();

	public static LogFactory getFactory() {
		return factory;
	}

	public static Log getLog(String name) {
		// Loggers are kept by name, so every Log for one name shares the same level and handlers.
		final Logger logger = Logger.getLogger(name);
		return new Log() {
			public boolean isTraceEnabled() {
				return logger.isLoggable(Level.FINEST);
			}

			public void trace(String message) {
				logger.finest(message);
			}

			public boolean isDebugEnabled() {
				return logger.isLoggable(Level.FINE);
			}

			public void debug(String message) {
				logger.fine(message);
			}
		};
	}
}
