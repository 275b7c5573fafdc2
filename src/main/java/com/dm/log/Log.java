/*
 * Logger contract: trace and debug, each with an enabled check.
 */
package com.dm.log;

/**
 * A named logger.
 */
public interface Log {

	boolean isTraceEnabled();

	void trace(String message);

	boolean isDebugEnabled();

	void debug(String message);
}
