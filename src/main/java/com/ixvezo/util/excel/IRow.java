/*
 * A row of cells addressed by column index, with its own row index.
 */
package com.ixvezo.util.excel;

public interface IRow {
	int getCellCounts();

	ICell getCell(int index);

	int getRowIndex();
}
