/*
 * Holds login and connection settings as static fields that the agent code shares. The listener
 * port is read from the configuration file once, when the class loads. Callers must run
 * setLoginInfo and setDatabaseList before reading the user, role, server and database fields.
 */
package com.dm.agent.util;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;

import java.io.FileInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public class AgentParams
{

	public static String SEVER;
	public static int PORT;

	public static String owner_sid;
	public static ArrayList databaseList;
	
	public static String owner_role;

	private static String loginPwd;

	public static String owner_default_database;

	/**
	 * Runs once at class load, so PORT is set before any other member is used.
	 */
	static
	{
		initPort();
	}

	public AgentParams()
	{
	}

	public static void setLoginInfo(String loginUser, String loginPwd, String loginRole, String serverName)
	{
		owner_sid = loginUser;
		AgentParams.loginPwd = loginPwd;
		owner_role = loginRole;
		SEVER = serverName;
	}
	
	public static String getLoginPwd()
	{
		return loginPwd;
	}

	public static void initPort()
	{
		FileInputStream in = null;

		Properties props = new Properties();
		try
		{
			in = new FileInputStream(Constant.CONFIG_FILE);
			props.load(in);
			
			// A missing file or a missing port key ends in an exception, because parseInt of null
			// throws, and the catch then falls back to 4545.
			PORT = Integer.parseInt(props.getProperty("port"));
			in.close();
		}
		catch (Exception es)
		{
			if(Constant.DEBUG)
				es.printStackTrace();
			Tools.println(es.getMessage());
			PORT = 4545;
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public static void setDatabaseList(JmDatabase jmDb)
	{
		ResultSet rs = null;
		// The list is replaced before the query, so on SQLException it stays empty or holds only
		// the names read so far.
		databaseList = new ArrayList();
		try
		{
			rs = jmDb.executeQuery2("SELECT NAME, ID FROM SYSTEM.SYSDBA.SYSDATABASES ORDER BY NAME");
			while (rs.next())
			{
				// Only the NAME column is kept, and rows arrive already sorted by name.
				databaseList.add((String) rs.getString(1));
			}

			if (rs != null)
			{
				rs.close();
				rs = null;
			}
		}
		catch (SQLException ex)
		{
		}
	}

}
