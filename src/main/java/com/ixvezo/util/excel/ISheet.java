/*
 * One sheet of a book, giving its size, rows, cells, column definitions and owning book.
 */
package com.ixvezo.util.excel;

public interface ISheet {
	/*** sheet名 */
	String getName();

	/*** 行数 */
	int getRowCount();

	int getColumnCount();

	IRow getRow(int index);

	ICell getCell(int rowIndex, int colIndex);

	ITableDefinition getDefinition();

	IBook getBook();
}
