/*
 * Represents one database as a tree node. The constructor asks the server whether the database is
 * online and uses the answer to set the child-list capacity and the hasUser and isActived flags.
 * getSubNodes later reads those flags, the parent's node type and a version constant to decide
 * which child nodes to add. The remaining methods build DDL or query text, wrapping identifiers in
 * double quotes after processName1 and file names or literals in single quotes after processName2.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.panel.CreateOrEditDatabasePanel;
import com.dm.jmanager.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JPanel;

/**
 * Node type 54; only a parent of type 53 gets children and the database menu.
 */
public class Database extends SimpleNode {

	private int dbId = -1;

	private String dbName;

	private SimpleNode parentNode;

	private boolean hasUser = false;

	private boolean isActived = true;

	private Database() {
		actionFactory = new DatabaseActions(this);
	}

	public Database(JmDatabase jmDb, SimpleNode parent, int dbId, String dbName) {
		actionFactory = new DatabaseActions(this);
		super.jmDb = jmDb;
		this.parentNode = parent;
		this.dbId = dbId;
		this.dbName = dbName;

		ResultSet rs = null;
		try {
			rs = jmDb.executeQuery2("SELECT DB_IS_ONLINE('"
					+ StringUtil.processName2(dbName) + "')");
			rs.next();
			int ret = rs.getInt(1);
			// A result of 0 marks the database inactive, so getSubNodes offers at most the
			// online-backup node.
			if (ret == 0) {//当前数据库不活跃
				subNodes = new ArrayList(1);
				hasUser = false;
				isActived = false;
			} else {
				subNodes = new ArrayList(5);
				hasUser = true;
				isActived = true;
			}
		} catch (SQLException ex) {
			// When the check fails, hasUser keeps its false default and isActived keeps its true
			// initializer, so getSubNodes can still add Onlinebaks but never schemas, users or
			// roles.
			subNodes = new ArrayList(0);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
				}
			}
		}
	}

	public SimpleNode getParent() {
		return this.parentNode;
	}

	/**
	 * Switches the session to this database and records it in jmDb.currentCatalog. Any
	 * SQLException returns false and leaves currentCatalog unchanged.
	 */
	public boolean hasUserForCurLogin() {
		String sql = new StringBuffer().append("SET CURRENT DATABASE \"")
				.append(StringUtil.processName1(dbName)).append("\"").toString();

		try {
			jmDb.executeUpdate(sql);
			jmDb.currentCatalog = dbName;
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	public String getDbName() {
		return dbName;
	}

	public int getID() {
		return dbId;
	}

	/**
	 * Adds to the list created by the constructor, which is not cleared here.
	 */
	protected ArrayList getSubNodes() throws SQLException {
		if (this.parentNode.getNodeType() == 53) {
			if (isActived) {
				// hasUser is checked first, so the session switch is only attempted when the
				// database was online at construction.
				if (hasUser && hasUserForCurLogin()) {
					subNodes.add(new Schemas(this.jmDb, this, this.dbId,
							this.dbName, -1));
					subNodes.add(new Users(this.jmDb, this, this.dbId,
							this.dbName, -1));
					subNodes.add(new Roles(this.jmDb, this, this.dbId,
							this.dbName, -1));
				}
				if (Constant.version_2 != 0) {
					// For an active database, the backup node is withheld from the SYS_OPER login
					// role. An inactive database gets it regardless of role.
					if (!jmDb.getLoginRole().equals("SYS_OPER"))
						subNodes.add(new Onlinebaks(this.jmDb, this.dbName,
								this.dbId, this));
				}
			} else if (Constant.version_2 != 0) {
				subNodes.add(new Onlinebaks(this.jmDb, this.dbName, this.dbId,
						this));
			}
		}
		return subNodes;
	}

	public int getNodeType() {
		return 54;
	}

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

	public boolean getHasUser() {
		return hasUser;
	}

	public String[] getPopMenuItems() {
		if (this.parentNode.getNodeType() == 53) {
			return Constant.DATABASE_MENU;
		} else
			return super.getPopMenuItems();
	}

	public String toString() {
		return this.dbName;
	}

	/**
	 * Only index 0 has content. It opens the create/edit panel in mode 1 for this database.
	 */
	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		CreateOrEditDatabasePanel panel = new CreateOrEditDatabasePanel(null,
				this.jmDb, this, 1);
		return panel;
	}

	public String getDropDBSql(String dbName) {
		return new String(new StringBuffer().append("DROP DATABASE \"")
				.append(StringUtil.processName1(dbName)).append("\"")
				.toString());
	}

	/**
	 * isModify "T" grows an existing file by fileSize1, and "F" adds dbFile with size fileSize2.
	 * Any other value returns the bare "ALTER DATABASE " prefix. A null isModify throws
	 * NullPointerException.
	 */
	public String getEditDBSql(Properties properties) {
		String dbName = properties.getProperty("dbName");
		String modifyFileName = properties.getProperty("modifyFileName");
		String fileSize1 = properties.getProperty("fileSize1");
		String dbFile = properties.getProperty("dbFile");
		String fileSize2 = properties.getProperty("fileSize2");
		String isModify = properties.getProperty("isModify");
		StringBuffer sql = new StringBuffer("ALTER DATABASE ");

		if (isModify.equals("T")) {
			sql.append("\"").append(StringUtil.processName1(dbName))
					.append("\" MODIFY DATAFILE '")
					.append(StringUtil.processName2(modifyFileName))
					.append("' INCREASE ").append(fileSize1);
		} else if (isModify.equals("F")) {
			// Only the exact suffixes ".DBF" and ".dbf" are accepted, so "data2" becomes
			// "data2.DBF" and "data2.Dbf" becomes "data2.Dbf.DBF".
			if (!(dbFile.endsWith(".DBF")) && !(dbFile.endsWith(".dbf"))) {
				dbFile = new StringBuffer().append(dbFile).append(".DBF")
						.toString();
			}
			sql.append("\"").append(StringUtil.processName1(dbName)).append("\" ADD DATAFILE '")
					.append(StringUtil.processName2(dbFile)).append("' SIZE ")
					.append(fileSize2);
		}

		return sql.toString();
	}

	public String getUpdateDBSql(String dbName) {
		String sql = new String(new StringBuffer()
				.append("SELECT UPDATE_STATISTIC('")
				.append(StringUtil.processName2(dbName)).append("')")
				.toString());
		return sql;
	}

	/**
	 * Returns false when the query fails or yields no row. Any nonzero first column counts as
	 * archiving on.
	 */
	public boolean isArch() {
		boolean isArch = false;
		ResultSet rs = null;
		try {
			rs = jmDb
					.executeQuery("SELECT SYSTEM.SYSDBA.SF_GET_ARCH_FLAG("
							+ dbId + ")");
			if (rs.next()) {
				if (rs.getInt(1) == 0) {
					isArch = false;
				} else {
					isArch = true;
				}
			}
		} catch (SQLException ex) {

		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ex) {
				}
			}
		}
		return isArch;
	}

	/**
	 * Adds a datafile to the filegroup named by onFileGrp, applying the same ".DBF" suffix rule.
	 */
	public String getAlterDBAddSql(Properties prop) {
		String dbName = prop.getProperty("dbName");
		String fileName = prop.getProperty("fileName");
		String fileSize = prop.getProperty("fileSize");
		String onfileGrp = prop.getProperty("onFileGrp");
		if (!(fileName.endsWith(".DBF")) && !(fileName.endsWith(".dbf"))) {
			fileName = new StringBuffer().append(fileName).append(".DBF")
					.toString();
		}
		StringBuffer sql = new StringBuffer("ALTER DATABASE \"");
		sql.append(StringUtil.processName1(dbName));
		sql.append("\" ADD DATAFILE '")
				.append(StringUtil.processName2(fileName)).append("' SIZE ")
				.append(fileSize).append(" on filegroup \"")
				.append(StringUtil.processName1(onfileGrp)).append("\"");
		return sql.toString();
	}

	/**
	 * Creates the filegroup fileGrpName with fileName as its default datafile.
	 */
	public String getAddFileGrpSQL(Properties prop) {
		String dbName = prop.getProperty("dbName");
		String fileName = prop.getProperty("fileName");
		String fileSize = prop.getProperty("fileSize");
		String fileGrpName = prop.getProperty("fileGrpName");
		if (!(fileName.endsWith(".DBF")) && !(fileName.endsWith(".dbf"))) {
			fileName = new StringBuffer().append(fileName).append(".DBF")
					.toString();
		}
		StringBuffer sql = new StringBuffer("ALTER DATABASE \"");
		sql.append(StringUtil.processName1(dbName));
		sql.append("\" ADD FILEGROUP \"")
				.append(StringUtil.processName1(fileGrpName))
				.append("\" DEFAULT DATAFILE '")
				.append(StringUtil.processName2(fileName))
				.append("' SIZE ").append(fileSize);
		return sql.toString();
	}

	/**
	 * Differs from the "T" branch of getEditDBSql in that it also applies the ".DBF" suffix rule
	 * to the file name.
	 */
	public String getAlterDBModifySql(Properties prop) {
		String dbName = prop.getProperty("dbName");
		String fileName = prop.getProperty("fileName");
		String fileSize = prop.getProperty("fileSize");
		if (!(fileName.endsWith(".DBF")) && !(fileName.endsWith(".dbf"))) {
			fileName = new StringBuffer().append(fileName).append(".DBF")
					.toString();
		}
		StringBuffer sql = new StringBuffer("ALTER DATABASE \"");
		sql.append(StringUtil.processName1(dbName));
		sql.append("\" MODIFY DATAFILE '")
				.append(StringUtil.processName2(fileName))
				.append("' INCREASE ").append(fileSize);
		return sql.toString();
	}

	public boolean getIsActived() {
		return isActived;
	}

	public void setIsActived(boolean actived) {
		isActived = actived;
	}
}
