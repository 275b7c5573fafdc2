package com.dm.jmanager.sql;

public class sym {
	/**
	 * Token code 0 marks the end of the input stream.
	 */
	public final static int EOF = 0; // End of Input
}
