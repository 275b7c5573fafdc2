/*
 * SQLException subtype; the Exception constructor keeps only e's message, not e as the cause.
 */
package com.dm.jmanager;

import java.sql.SQLException;

public class DmException extends SQLException
{
	private static final long serialVersionUID = -5567011452176940844L;

	public DmException()
	{
		super();
	}

	public DmException(String message)
	{
		super(message);
	}
	
	public DmException(Exception e)
	{
		super(e.getMessage());
	}
}
