/*
 * Plain holder for one foreign-key column pairing, with every field starting empty or zero.
 */
package com.dm.jmanager.panel;

class ForeignKey {
	String fkName;
	String pkSchema;
	String pkTable;
	int keySeq;
	String fkColName;
	String pkColumn;

	ForeignKey() {
		fkName = "";
		pkSchema = "";
		pkTable = "";
		keySeq = 0;
		fkColName = "";
		pkColumn = "";
	}
}
