/*
 * Numeric codes 1 to 11 that name the kind of operation a request asks for.
 */
package com.dm.agent.util;

public class Operation
{
	public static final int CREAT = 1;
	public static final int DELETE = 2;
	public static final int EDIT = 3;
	public static final int SELECT = 4;

	public static final int HISTORYQUERY = 5;
	public static final int ENABLE = 6;
	public static final int DISABLE = 7;

	public static final int QUERY = 8; // 查询操作

	public static final int CONDITION_SELECT = 9;

	public static final int TYPE_SELECT = 10;

	public static final int ENABLED_SELECT = 11;

	/**
	 * Returns 11, the highest code (ENABLED_SELECT), so it must be raised by hand when a code is
	 * added.
	 */
	public static int getCount()
	{
		return 11;
	}
}
