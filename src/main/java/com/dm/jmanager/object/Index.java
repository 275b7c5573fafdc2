/*
 * A leaf tree node for one index on a table. It keeps the catalog, schema, table and index names.
 * It looks up numeric IDs in the system tables when they are asked for. It builds the edit panel
 * and the DROP and reorganize SQL. It has no children and always reports itself as expanded.
 */
package com.dm.jmanager.object;

import com.dm.JmDatabase;
import com.dm.jmanager.Constant;
import com.dm.jmanager.panel.CreateOrEditIndexPanel;
import com.dm.jmanager.util.ExceptionTracer;
import com.dm.jmanager.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * 索引。
 */
public class Index extends SimpleNode {

	private String catalogName;

	private String tableSchema;

	private int tableSchemaId;

	private String tableName;

	private String indexName;

	/**
	 * -1 means the ID has not been found yet; getIndexID replaces it with the first lookup that
	 * returns a row.
	 */
	private int indexId = -1;

	private boolean unique;

	public Index() {

	}

	public Index(JmDatabase jmDb, String catalogName, String tableSchema,
			String tableName, String indexName, boolean nonUnique) {

		actionFactory = new IndexActions(this);

		this.jmDb = jmDb;

		this.catalogName = catalogName;

		this.tableSchema = tableSchema;

		this.tableName = tableName;

		this.indexName = indexName;

		unique = nonUnique;

	}

	public String toString() {

		return indexName;
	}

	public String getCatalogName() {

		return catalogName;
	}

	public String getSchemaName() {

		return tableSchema;
	}

	public String getIndexName() {

		return indexName;
	}

	public int getIndexID() {

		// Only a found row is cached; after no row or an SQLException the ID stays -1, and the
		// next call queries again.
		if (indexId == -1) {

			String sql = new StringBuffer(
					"SELECT ID FROM SYSDBA.SYSINDEXES WHERE NAME = '").append(
					StringUtil.processName2(indexName)).append("'").toString();

			try {

				ResultSet rs = jmDb.executeQuery(sql);

				// Only the first matching row is used, and the lookup is by index name alone.
				if (rs.next()) {

					indexId = rs.getInt(1);
				}

			} catch (SQLException ex) {

			}
		}

		return indexId;
	}

	public String getTableSchema() {

		return tableSchema;
	}

	public int getTableSchemaID() {

		// Unlike getIndexID, nothing is cached and the query runs on every call.
		String sql = new StringBuffer(
				"SELECT SCHID FROM SYSDBA.SYSSCHEMAS WHERE NAME = '").append(
				StringUtil.processName2(tableSchema)).append("'").toString();

		try {

			ResultSet rs = jmDb.executeQuery(sql);

			if (rs.next()) {

				// With no row or an SQLException, the previous value is returned, which is 0
				// before any lookup succeeds.
				tableSchemaId = rs.getInt(1);
			}

		} catch (SQLException ex) {

		}

		return tableSchemaId;
	}

	public String getTableName() {

		return tableName;
	}

	public boolean getUnique() {

		return unique;
	}

	public void setUnique(boolean flag) {

		unique = flag;
	}

	public String[] getPopMenuItems() {
		return Constant.INDEX_MENU;
	}

	public boolean isNodeExpanded() {

		return true;
	}

	public void refresh() {

	}

	protected ArrayList getSubNodes() {

		return null;
	}

	public int getNodeType() {

		return 39;
	}

	public JPanel getContentPane(int idx) {

		if (idx == 0) {

			// The panel is loaded with this index's names and the current unique flag, so it opens
			// in alter mode.
			CreateOrEditIndexPanel panel = new CreateOrEditIndexPanel(null, jmDb);
						
			// If a SQLException occurs while loading, the error is shown and no panel is returned.
			try
			{
			  panel.setDataSource(this, 1, this.catalogName, this.tableSchema, this.tableName);
			  
			  panel.setAlterIndex(this.indexName, this.unique);
			  
			  panel.isAlterIndex=true;
			}
			catch( SQLException ex)
			{
			  ExceptionTracer.traceException(ex, getClass().getName());
			  return null;
			} 
			
			return panel;
		}

		return null;
	}

	public String getDropIndexSql() {

		return new StringBuffer("DROP INDEX \"").append(
				StringUtil.processName1(getSchemaName())).append("\".\"")
				.append(StringUtil.processName1(getIndexName())).append(
						"\" CASCADE").toString();

	}

	public String getReorganizeIndexSql() {

		// Catalog, schema and index names go through processName2 into single-quoted arguments,
		// for example SELECT DM_REORGANIZE_INDEX('C','S','I').
		return new String(new StringBuffer(
				"SELECT DM_REORGANIZE_INDEX('").append(
				StringUtil.processName2(getCatalogName())).append("','")
				.append(StringUtil.processName2(getSchemaName())).append("','")
				.append(StringUtil.processName2(getIndexName())).append("')")
				.toString());

	}
}
