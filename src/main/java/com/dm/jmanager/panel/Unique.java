/*
 * Unique constraint (type 2) holding the indexes of its columns as Integer objects in columns.
 */
package com.dm.jmanager.panel;

import java.util.Vector;

class Unique extends Constraint {
	Vector columns = new Vector(0);

	public Unique() {
		setType(2);
	}

	public Unique(String name) {
		super(2, name);
	}

	/**
	 * Copies the name, the dropped state and every column index into a new Vector, so edits to the
	 * copy's column list do not alter uq.
	 */
	public Unique(Unique uq) {
		super(2, uq.name);
		setDropped(uq.getDropped());
		for (int i = 0; i < uq.columns.size(); i++) {
			addUniqueCol((Integer) uq.columns.get(i));
		}
	}

	public void addUniqueCol(int colNo) {
		columns.add(new Integer(colNo));
	}

	public void removeAllCol() {
		columns.clear();
	}

}
