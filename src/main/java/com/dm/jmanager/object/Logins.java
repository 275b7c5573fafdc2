/*
 * Represents the node that lists logins under a parent whose node type decides how the list is
 * loaded, and shows those logins in a property table. getSubNodes fills the child list through
 * DBUtil for parent types 51 and 2, and otherwise adds only the connected user's own login, read
 * from the system catalog. getContentPane builds a numbered table whose rows keep their Login
 * objects, and binds keys that call LoginsActions or the row login's LoginActions. The remaining
 * methods build the CREATE LOGIN and user statements, doubling embedded double quotes in quoted
 * names.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.table.ObjectsTable;
import com.dm.jmanager.table.ReadOnlyTableModel;
import com.dm.jmanager.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Logins extends SimpleNode {
	
	private  ResourceBundle bundle = Constant.res;
	private SimpleNode parentNode;
	Vector dropLogins = new Vector();
	
	/**
	 * The parent is kept in its own field because getSubNodes, toString and getParent all branch
	 * on it or return it.
	 */
	public Logins(JmDatabase jmDb, SimpleNode parent) {
		actionFactory = new LoginsActions(this);
		this.jmDb = jmDb;
		this.parentNode = parent;
		subNodes = new ArrayList();
	}

    /**
     * Appends to the subNodes list created in the constructor and returns that same list.
     */
    protected ArrayList getSubNodes() throws SQLException {
    	if (parentNode.getNodeType() == 51) {
    		DBUtil.getDBLogins(jmDb, this);
    	} else if (parentNode.getNodeType() == 2) {
    		DBUtil.getAuditLogins(jmDb, this);
    	} else {
            // only the login of the connected user is listed
            ResultSet rs;
            String name = jmDb.getLoginUser();
            String sql;
            int id, dbid, authentType;
            
            // Single quotes in the login name are doubled for the string literal and the match
            // ignores case; for example ab'c becomes 'ab''c'.
            sql = "SELECT ID, DEFAULTDB, ANTHENT_TYPE from SYSTEM.SYSDBA.SYSLOGINS WHERE UPPER(NAME) = UPPER('"+(name == null ? null : name.replace("'", "''"))+"')";
            try {
    		 	rs = jmDb.executeQuery(sql);
    		 	while (rs.next()) {
    		 		id = rs.getInt(1);
    		 		dbid = rs.getInt(2);
    		 		authentType = rs.getInt(3);
    		 		// The default database name comes from a second query keyed by DEFAULTDB; when
    		 		// no row matches, the login gets an empty name, and each Login is given this
    		 		// node's parent as its parent.
    		 		ResultSet rs2 = jmDb.executeQuery2("SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = "+ dbid);
    		 		if (rs2.next()) {
    		 			subNodes.add(new Login(jmDb, parentNode, name,id, authentType, rs2.getString(1), false));
    		 		} else {
    		 			subNodes.add(new Login(jmDb, parentNode, name,id, authentType, "",false));
    		 		}
    		 	}
             } catch (SQLException ex) {
            }
    	}
    	
        return subNodes;
    }
    
    public String[] getPopMenuItems()
    {
    	// Auditor-type logins and the SYSAUDITOR login get the base menu, DBA-type logins get the
    	// DBA menu, and everyone else gets the normal menu.
    	if (("AUDITOR".equals(jmDb.getLoginUserType())) 
    				|| ("SYSAUDITOR".equals(jmDb.getLoginUser()))) {
    		return super.getPopMenuItems();
    	} else if ("DBA".equals(jmDb.getLoginUserType())){
    		return Constant.LOGINS_DBA_MENU;
    	} else {
    		return Constant.LOGINS_NORMAL_MENU;
    	}
    }
    
    public SimpleNode getParent()
    {
    	return parentNode;
    }
    
    public int getNodeType()
    {
    	return 121;
    }
    
	/**
	 * For any parent type other than 51 or 2 the label is empty.
	 */
	public String toString(){
		String name = "";
		if (parentNode.getNodeType() == 51) {
			name = bundle.getString("string.login.text");
		} else if (parentNode.getNodeType() == 2) {
			name = bundle.getString("message.auditor.login");
		}	
		
		return name;
	}
	
    public JPanel getContentPane(int propertyType) {
    	
    	  // Only property type 0 has a pane; every other type returns null.
    	  if (propertyType != 0) {
        	  return null;
          }
    	  Vector row = null;
    	  Login login = null;
    	  int i = 1;
      JPanel pane;
      pane = new JPanel();
      pane.setName(bundle.getString("Common.property"));
    	  pane.setLayout(new BorderLayout());
    	  
    	  Vector tableData = new Vector();
    	  Iterator iterator = getSubNodes2().iterator();
    	  while (iterator.hasNext()) 
    	  {
    		  row = new Vector(3);
  	          login = (Login) iterator.next();
  	          // Row numbers start at 1; for example three logins give rows 1, 2 and 3.
  	          row.add(String.valueOf(i));
  	          row.add(login.getLoginName());
  	          row.add(login.getDefaultDB());
  	          tableData.add(row);
  			  i ++;
    	  	}
    	  
    	  Vector columnNames = new Vector(3);
      columnNames.add(bundle.getString("Common.number"));
      columnNames.add(bundle.getString("string.login.name"));
      columnNames.add(bundle.getString("Constant.string.defaultDB"));
    	  ReadOnlyTableModel model = new ReadOnlyTableModel();
          model.setDataVector(tableData,columnNames);
          ObjectsTable table = new ObjectsTable(model);
          this.SetObjectsTable(table);
          table.setBackground(SystemColor.control);
          // remember the login behind each table row
          i = 0;
          // This second pass maps table row index i, starting at 0, to the i-th login, so it
          // relies on both calls to getSubNodes2 yielding logins in the same order.
          iterator = getSubNodes2().iterator();
          while (iterator.hasNext()) 
      	  {
      		  login = (Login) iterator.next();         
  			  table.setType(i++, login);
      	  	}
          JScrollPane scrollPane = new JScrollPane(table);
          pane.add(scrollPane, BorderLayout.CENTER);
          
          
          table.addKeyListener(new KeyAdapter() {
  			public void keyPressed (KeyEvent e) {
  				// The shared ACTION_IS_RUNNNING flag blocks nested key actions and is cleared
  				// again before the handler returns normally.
  				if (Constant.ACTION_IS_RUNNNING) {
  					return;
  				}
  				Constant.ACTION_IS_RUNNNING = true;
  				if ((e.getKeyCode() == KeyEvent.VK_N) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
  					((LoginsActions)actionFactory).createLogin();
  					e.consume();
  				} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
  					// Delete copies each selected row's Login into selectSubNode, replacing any
  					// earlier selection, so that LoginsActions.dropLogin can act on all of them;
  					// with no selected row nothing happens.
  					int rows[] = GetObjectsTable().getSelectedRows();
  					if (rows.length == 0) {
						Constant.ACTION_IS_RUNNNING = false;
  						return;
  					}
  					selectSubNode.removeAllElements();
  					for (int i = 0; i < rows.length; i ++) {
  						selectSubNode.add((Login)GetObjectsTable().getType(rows[i]));
  					}
  					((LoginsActions)actionFactory).dropLogin();
  					e.consume();
  				} else if ((e.getKeyCode() == KeyEvent.VK_E) && (e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)) {
  					int rows[] = GetObjectsTable().getSelectedRows();
  					// Editing needs exactly one selected row, and the work is done by that row's
  					// own LoginActions.
  					if (rows.length != 1) {
						Constant.ACTION_IS_RUNNNING = false;
  						return;
  					}
  					Login l = (Login)GetObjectsTable().getType(rows[0]);
  					((LoginActions)l.actionFactory).editLogin();
  					e.consume();
  				}
				Constant.ACTION_IS_RUNNNING = false;
  			}
  		});
          
          return pane;
    }
    
	/**
	 * Reads every value from prop, and each limit key is expected to be present, with an empty
	 * string meaning the limit is left out; Integer.parseInt throws NumberFormatException when
	 * authent_type is missing or not numeric.
	 */
	public String getCreateLoginSql(Properties prop)
	{
		String sql = "";
		String loginName = prop.getProperty("loginName");
		String password = prop.getProperty("password");
		String defaultDBName = prop.getProperty("defaultDBName");
		String role = prop.getProperty("role");
		int authentType = Integer.parseInt(prop.getProperty("authent_type"));
		String sessionPerUser = prop.getProperty("session_per_user");	
		String connectIdleTime = prop.getProperty("connect_idle_time");
		String failedLoginAttemps = prop.getProperty("failed_login_attemps");
		String passwordLifeTime	 = prop.getProperty("password_life_time");
		String passwordReuseTime = prop.getProperty("password_reuse_time");
		String passwordReuseMax = prop.getProperty("password_reuse_max");
		String passwordLockTime	 = prop.getProperty("password_lock_time");
		String passwordGraceTime = prop.getProperty("password_grace_time");

		sql += "CREATE LOGIN \"" + escapeQuotes(loginName) + "\"";
 
		// authent type 2 is external authentication
		if (authentType == 2) {
			sql +=  " IDENTIFIED EXTERNALLY";
		} else {
			sql += " IDENTIFIED BY \"" + escapeQuotes(password) +"\"";
		}
		
		// The default database name and the role are appended without quoting.
		sql += " DEFAULT DATABASE ";
		sql += defaultDBName;
		sql += " ROLE ";
		sql += role;
		// With no limit set, the statement ends after the role.
		if (sessionPerUser.equals("") && 
			connectIdleTime.equals("") &&
			failedLoginAttemps.equals("") &&
			passwordLifeTime.equals("") &&
			passwordReuseTime.equals("") &&
			passwordReuseMax.equals("") &&
			passwordLockTime.equals("") &&
			passwordGraceTime.equals("")){
			return sql;
		}
		// Each set limit adds its clause plus ", "; for example authent type 1 with only
		// session_per_user 5 gives "... ROLE r LIMIT  SESSION_PER_USER 5" once the last ", " is
		// cut.
		sql += " LIMIT ";
		if (!sessionPerUser.equals("")) {
			sql += " SESSION_PER_USER ";
			sql += sessionPerUser;
			sql += ", ";
		}
		if (!connectIdleTime.equals("")) {
			sql += " CONNECT_IDLE_TIME ";
			sql += connectIdleTime;
			// For external authentication a set CONNECT_IDLE_TIME ends the statement at once, so
			// no later limits are written and there is no trailing separator to cut.
			if (authentType == 2) {
		        return sql;
			}
			sql += ", ";
		}
	    if (!failedLoginAttemps.equals("")) {
		    sql += " FAILED_LOGIN_ATTEMPS ";
		    sql += failedLoginAttemps;
		    sql += ", ";
	    }
	    if (!passwordLifeTime.equals("")) {
	    	sql += " PASSWORD_LIFE_TIME ";
	        sql += passwordLifeTime;
	        sql += ", ";
	    }
	    if (!passwordReuseTime.equals("")) {
	    	sql += " PASSWORD_REUSE_TIME ";
	    	sql += passwordReuseTime;
	    	sql += ", ";
	    }
	    if (!passwordReuseMax.equals("")) {
	    	sql += " PASSWORD_REUSE_MAX ";
	        sql += passwordReuseMax;
	        sql += ", ";
	    }
	    if (!passwordLockTime.equals("")) {
	    	sql += " PASSWORD_LOCK_TIME ";
	        sql += passwordLockTime;
	        sql += ", ";
	    }  
	    if (!passwordGraceTime.equals("")) {
	    	sql += " PASSWORD_GRACE_TIME ";
	    	sql += passwordGraceTime;
	    	sql += ", ";
	    }
        // strip the trailing ", "
        sql = sql.substring(0, sql.length() - 2);
		return sql;
	}
	
    /**
     * Quotes each name and doubles any double quote inside it; for example the user name a"b is
     * written as "a""b".
     */
    public String getCreateUserSql(String loginName, String userName, String dbName)
    {
        return new String("CREATE USER \"" + escapeQuotes(userName) + "\" RELATED BY \"" + escapeQuotes(loginName) +"\" AT \"" + escapeQuotes(dbName) + "\"");
    }

    /**
     * Doubles each double quote, so my"db becomes my""db; null is returned as null.
     */
    private static String escapeQuotes(String value)
    {
        return value == null ? null : value.replace("\"", "\"\"");
    }
    
    /**
     * Qualifies the user as "db"."user" and relates it to the given login.
     */
    public String getAlterUserSql(String loginName, String userName, String dbName)
    {
    	return new String("ALTER USER \""+ escapeQuotes(dbName) + "\".\"" + escapeQuotes(userName) +"\" RELATED BY \"" + escapeQuotes(loginName) +"\"");
    }
    
    /**
     * Drops the database-qualified user written as "db"."user".
     */
    public String getDropUserSql(String loginName, String userName, String dbName)
    {
        return new String("DROP USER \"" + escapeQuotes(dbName) + "\".\"" + escapeQuotes(userName) +"\"");
    }
}
