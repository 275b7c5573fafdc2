/*
 * Represents one audit setting as a tree node and renders its properties panel. The constructor
 * stores raw ids for database, user, table or view, audit type and whenever option as strings. The
 * getters turn them into names by querying catalog tables through jmDb, or into fixed SQL keywords
 * through switches. getDBNAME caches its result and the other lookups call it for the database
 * prefix, while AuditActions reads these getters to build a NOAUDIT statement. A SQLException in a
 * lookup ends it with whatever value was reached so far.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class Audit extends SimpleNode
{
	private ResourceBundle bundle;
	/**
	 * Ids are kept as strings, spliced into the catalog queries as they stand and parsed as
	 * integers by getTYPE and getWHENEVER.
	 */
	private String dbId = null;
	private String userId = null;
	private String tvId = null;
	private String typeId = null;
	private String wheneverId = null;
	/**
	 * Set only through setAuditID and shown by toString; until it is set, toString appends "null".
	 */
	private String auditId = null;

	//额外信息
	private String remark = null;
	
    /**
     * Package-visible cache for getDBNAME; null means not yet resolved.
     */
    String dbname = null;
	
	public Audit(JmDatabase jmDb,String dbid,String userid,String tvid,String typeid,String wheneverid)
	{
		bundle = Constant.res;
		// Each Audit gets its own AuditActions, which keeps this node as the target of
		// cancelAudit.
		actionFactory = new AuditActions(this);
		this.jmDb = jmDb;
		dbId = dbid;
		userId = userid;
		tvId = tvid;
		typeId = typeid;
		wheneverId = wheneverid;
	}
	
	public int getNodeType()
	{
		return 106;
	}
	
	protected ArrayList getSubNodes() throws SQLException
	{
		// Audit nodes have no children; null is returned rather than an empty list.
		return null;
	}

    public String getDBNAME()
    {
		try{
			// The query runs only while dbname is null, so a missing row or failed query is
			// retried on the next call, while a found name is reused.
			if(dbname == null)
			{
				String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = "+dbId;
				ResultSet rs = jmDb.executeQuery(sql);
				if(rs.next())
                {
					dbname = rs.getString("NAME");
				}
			}
		}catch(SQLException ex){}
		return dbname;
    }

  	public String getSCHENAME()
  	{
  		String schename = "";
    	try{
				// The schema of the table whose id is tvId is looked up under the database from
				// getDBNAME; the loop keeps the last row's name.
				String sql = "SELECT NAME FROM "+StringUtil.processName1(getDBNAME())+".SYSDBA.SYSSCHEMAS WHERE SCHID = (SELECT SCHID FROM "+StringUtil.processName1(getDBNAME())+".SYSDBA.SYSTABLES WHERE ID = "+tvId+")";
				ResultSet rs = jmDb.executeQuery(sql);
				while(rs.next())
				{
					schename = rs.getString("NAME");
				}
				// An empty result means tvId matched no table, so the same lookup is repeated
				// against the views catalog; if neither matches, "" is returned.
				if(schename.equals(""))
				{
					//查表没找到，查视图
					sql = "SELECT NAME FROM "+StringUtil.processName1(getDBNAME())+".SYSDBA.SYSSCHEMAS WHERE SCHID = (SELECT SCHID FROM "+StringUtil.processName1(getDBNAME())+".SYSDBA.SYSVIEWS WHERE ID = "+tvId+")";
					rs = jmDb.executeQuery(sql);
					while(rs.next())
					{
						schename = rs.getString("NAME");
					}
				}
		}catch(SQLException ex){}
		return schename;
  	}
	
  	public String getUSERNAME()
  	{
  		// Unlike the name lookups that start from "", this stays null when no user row matches or
  		// the query fails, and cancelAudit then leaves out its BY clause.
  		String username = null;
    	try{
	  		String sql = "SELECT USERNAME FROM "+StringUtil.processName1(getDBNAME())+".SYSDBA.SYSUSERS WHERE USERID = "+userId;
			ResultSet rs = jmDb.executeQuery(sql);
			if(rs.next())
			{
				username = rs.getString("USERNAME");
			}
		}catch(SQLException ex){}
		return username;
  	}
  	
  	public String getSCHTVNAME()
  	{
    	// The schema comes from getSCHENAME, which runs its own table-then-view search before this
    	// method repeats it for the name.
    	String schename = this.getSCHENAME();
  		String tvname = "";
  		try{
  			String sql = "SELECT NAME FROM "+StringUtil.processName1(getDBNAME())+".SYSDBA.SYSTABLES WHERE ID = "+tvId;
			ResultSet rs = jmDb.executeQuery(sql);
			while(rs.next())
			{
				tvname = rs.getString("NAME");
			}
			if(tvname.equals(""))
			{
				sql = "SELECT NAME FROM "+StringUtil.processName1(getDBNAME())+".SYSDBA.SYSVIEWS WHERE ID = "+tvId;
				rs = jmDb.executeQuery(sql);
				while(rs.next())
				{
					tvname = rs.getString("NAME");
				}
			}
  		}catch(SQLException ex){}
  		// Only when both parts are empty is "" returned; otherwise they are joined with a dot, so
  		// schema S1 and table T1 give "S1.T1", and a missing schema gives ".T1".
  		if(schename.equals("") && tvname.equals(""))
  		{
  			return "";
  		}
  		else
  		{
  			StringBuffer sb = new StringBuffer();
  			sb.append(schename).append(".").append(tvname);
  			return sb.toString();
  		}
  	}

  	public String getTVNAME()
  	{
  		// Same table-then-view search as getSCHTVNAME but returns the bare name, which cancelAudit
  		// joins with the database and schema itself.
  		String tvname = "";
  		try{
  			String sql = "SELECT NAME FROM "+StringUtil.processName1(getDBNAME())+".SYSDBA.SYSTABLES WHERE ID = "+tvId;
			ResultSet rs = jmDb.executeQuery(sql);
			while(rs.next())
			{
				tvname = rs.getString("NAME");
			}
			if(tvname.equals(""))
			{
				sql = "SELECT NAME FROM "+StringUtil.processName1(getDBNAME())+".SYSDBA.SYSVIEWS WHERE ID = "+tvId;
				rs = jmDb.executeQuery(sql);
				while(rs.next())
				{
					tvname = rs.getString("NAME");
				}
			}
  		}catch(SQLException ex){}
  		return tvname;
  	}
  	
	public String getTYPE()
	{
		String type = null;
		// typeId must be numeric or parseInt throws NumberFormatException. Each mapped string
		// begins with "AUDIT ", which cancelAudit strips by position; "21" gives "AUDIT CREATE
		// TABLE", and a code with no case, such as 1, gives null.
		int typeid_int = Integer.parseInt(typeId);
		switch(typeid_int)
		{
			case 0:
				type = "AUDIT ALL"; break;
			case 3: type = "AUDIT CONNECT"; break;
			case 10: type = "AUDIT ALTER TABLE"; break;
			case 11: type = "AUDIT ALTER TRIGGER"; break;
			case 12: type = "AUDIT AUDIT"; break;
			case 13: type = "AUDIT CALL"; break;
			case 14: type = "AUDIT COMMIT"; break;
			case 15: type = "AUDIT CREATE DATABASE"; break;
			case 16: type = "AUDIT CREATE FUNCTION"; break;
			case 17: type = "AUDIT CREATE INDEX"; break;
			case 18: type = "AUDIT CREATE PROCEDURE"; break;
			case 19: type = "AUDIT CREATE ROLE"; break;
			case 20: type = "AUDIT CREATE SCHEMA"; break;
			case 21: type = "AUDIT CREATE TABLE"; break;
			case 22: type = "AUDIT CREATE TRIGGER"; break;
			case 23: type = "AUDIT CREATE VIEW"; break;
			case 24: type = "AUDIT DROP FUNCTION"; break;
			case 25: type = "AUDIT DROP INDEX"; break;
			case 26: type = "AUDIT DROP PROCEDURE"; break;
			case 27: type = "AUDIT DROP ROLE"; break;
			case 28: type = "AUDIT DROP SCHEMA"; break;
			case 29: type = "AUDIT DROP TABLE"; break;
			case 30: type = "AUDIT DROP TRIGGER"; break;
			case 31: type = "AUDIT DROP USER"; break;
			case 32: type = "AUDIT DROP VIEW"; break;
			case 33: type = "AUDIT DROP SEQUENCE"; break;
			case 34: type = "AUDIT GRANT"; break;
			case 35: type = "AUDIT CREATE SEQUENCE"; break;
			case 36: type = "AUDIT LOCK TABLE"; break;
			case 37: type = "AUDIT NOAUDIT"; break;
			case 38: type = "AUDIT REVOKE"; break;
			case 39: type = "AUDIT ROLLBACK"; break;
			case 40: type = "AUDIT DROP DATABASE"; break;
			case 41: type = "AUDIT CREATE USER"; break;
			case 50: type = "AUDIT INSERT"; break;
			case 51: type = "AUDIT SELECT"; break;
			case 52: type = "AUDIT DELETE"; break;
			case 53: type = "AUDIT UPDATE"; break;
			case 54: type = "AUDIT CREATE CONTEXT INDEX"; break;
			case 55: type = "AUDIT DROP CONTEXT INDEX"; break;
			case 56: type = "AUDIT ALTER CONTEXT INDEX"; break;
			case 58: type = "AUDIT ALTER DATABASE"; break;
			case 60: type = "AUDIT CREATE LOGIN"; break;
			case 61: type = "AUDIT ALTER LOGIN"; break;
			case 62: type = "AUDIT DROP LOGIN"; break;
			default : break;
		}
		return type;
	}
	
	public String getWHENEVER()
	{
		String whenever = null;
		// Codes 0, 1 and 3 map to clauses and any other code yields null; cancelAudit does not
		// emit "ALWAYS", so code 3 adds no trailing clause there.
		int whenever_int = Integer.parseInt(wheneverId);
		switch(whenever_int)
		{
			case 0: whenever = "WHENEVER NOT SUCCESSFUL"; break;
			case 1: whenever = "WHENEVER SUCCESSFUL"; break;
			case 3: whenever = "ALWAYS"; break;
			default : break;
		}
		return whenever;
	}
	
	public boolean isNodeExpanded()
	{
		return true;
	}
	
	public String[] getPopMenuItems() 
	{
		return Constant.AUDIT_MENU;
	}

	public void setAuditID(int i)
	{
		auditId = String.valueOf(i);
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(bundle.getString("string.audit.setting")).append(auditId);
		return sb.toString();
	}
	
	public JPanel getContentPane(int type)
	{
		// Only type 0 gets a panel; every other type gets null.
		if(type !=0)
		{
			return null;
		}
		JPanel pane = new JPanel();
		pane.setName(bundle.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		// Each row runs its lookup while the panel is built, so a value cell may be null or empty
		// when a name could not be resolved.
		String[][] tableData ={{bundle.getString("label.database.dbName1"),this.getDBNAME()},
							   {bundle.getString("CheckBox.name.user"),this.getUSERNAME()},
							   {bundle.getString("message.table.name1"),this.getSCHTVNAME()},
							   {bundle.getString("string.audit.type"),this.getTYPE()},
							   {bundle.getString("string.audit.whenever"),this.getWHENEVER()}};
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);
		JTable table = new JTable(model);
		table.setBackground(SystemColor.control);
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane,BorderLayout.CENTER);

		return pane;
	}
}
