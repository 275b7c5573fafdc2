/*
 * Describes one foreign-key constraint: the referenced schema and table, plus parallel lists that
 * pair each local column number with a referenced column name.
 */
package com.dm.jmanager.panel;

import java.util.Vector;

/**
 * 表的外键约束信息
 * @see Constraint
 */
class ForeignKeys extends Constraint {
	String pkSchema;	//the primary key schema name
	String pkTable;	//the primary key table name
	/**
	 * fkColumn and pkColumn are parallel, so index i of each describes the same column pair;
	 * addForeignKeyCol and removeAllCol keep them the same length.
	 */
	Vector fkColumn;	//the key column number
	Vector pkColumn;	//the primary key's column name

	public ForeignKeys(String fkName,String pkSchema,String pkTable) {
		// Passes 1 as the first Constraint argument; a null schema or table name leaves that field
		// as an empty string.
		super(1,fkName);
		this.pkSchema = "";
		this.pkTable = "";
		fkColumn = new Vector(0);
		pkColumn = new Vector(0);
		if (pkSchema != null)
			this.pkSchema = pkSchema;
		if (pkTable != null)
			this.pkTable = pkTable;
	}

	/**
	 * 拷贝构造函数
	 */
	public ForeignKeys(ForeignKeys fks) {
		super(1,fks.getConstraintName());
		setDropped(fks.getDropped());
		pkSchema = fks.pkSchema;
		pkTable = fks.pkTable;
		// New Vectors are filled element by element, so later adds or removals on either copy do
		// not change the other.
		fkColumn = new Vector();
		for (int i=0; i<fks.fkColumn.size(); i++)
			fkColumn.add(fks.fkColumn.get(i));
		pkColumn = new Vector();
		for (int i=0; i<fks.pkColumn.size(); i++)
			pkColumn.add(fks.pkColumn.get(i));
	}

   /**
     *@param fkColNo 外键列号
     *@param pkColName 本外键约束所引用的主键表中的列
     */
        public void addForeignKeyCol(int fkColNo, String pkColName) {
                fkColumn.add(new Integer(fkColNo));
                pkColumn.add(pkColName);
        }

	public void setPkSchema(String name) {
		if(name != null)
			pkSchema = name;
	}

	public void setPkTable(String name) {
		if(name != null)
			pkTable = name;
	}

	/**
	 *	本方法主要用于当外键约束引用的主键表有修改时
	 *  调用本方法造外键约束引用的主键表中的列重置为""
	 */
	public void resetPkColumns() {
		// Only the referenced column names are blanked; the local column numbers and the list
		// lengths stay as they are.
		int count = pkColumn.size();
		for(int i=0; i<count; i++) {
			pkColumn.set(i, "");
		}
	}

   /**
     *清除约束所引用的所有列
     */
        public void removeAllCol() {
                fkColumn.clear();
                pkColumn.clear();
        }
}
