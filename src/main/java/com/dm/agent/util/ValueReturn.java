/*
 * Result codes for agent calls: positive for success, negative for failure kinds.
 */
package com.dm.agent.util;

public class ValueReturn
{
	public static final int SUCCESS = 1; // 操作成功

	public static final int FAILED = -1; // 操作失败

	public static final int AGENT_ERROR = -2; // 由于DMAgent故障未能连接

}
