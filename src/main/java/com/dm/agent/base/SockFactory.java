package com.dm.agent.base;

import com.dm.agent.object.SockClassHandle;
import com.dm.agent.object.SockHandle;

public class SockFactory
{
	/**
	 * 创建已归类的和未归类的
	 * @param server String
	 * @param port int
	 * @param type int 1=已归类的，2=未归类的
	 * @return OutInSocket
	 * @throws Exception
	 */
	public static OutInSocket createSock(String server, int port, int type)
			throws Exception
	{
		if (type == 1)
		{
			return new SockClassHandle(server, port);
		}
		else if (type == 2)
		{
			return new SockHandle(server, port);
		}
		else
		{
			throw new Exception("error params");
		}
	}

	/**
	 * 创建未归类的
	 * @param server String
	 * @param port int
	 * @return OutInSocket
	 * @throws Exception
	 */
	public static OutInSocket createSock(String server, int port)
			throws Exception
	{
		// Same as createSock with type 2.
		return new SockHandle(server, port);
	}
}
