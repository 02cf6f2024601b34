/*
 * A loaded workbook, giving its names and its sheets by index or by name.
 */
package com.ixvezo.util.excel;

public interface IBook {
	String getName();

	String getShortName();

	int getSheetCount();

	ISheet getSheet(int sheetIndex);

	ISheet getSheet(String sheetName);
}
