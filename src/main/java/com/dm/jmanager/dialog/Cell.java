package com.dm.jmanager.dialog;

/**
 * A table cell; two cells are equal when row and column are.
 */
class Cell {

	int row;

	int col;

	Cell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public boolean equals(Object o) {
		return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).col == col;
	}

	public int hashCode() {
		return row * 31 + col;
	}
}
