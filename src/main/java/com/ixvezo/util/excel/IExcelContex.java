package com.ixvezo.util.excel;

public interface IExcelContex {
	int getBookCounts();

	IBook getBook(int idx);

	/**
	 * AbstractChecker reports a null result as a book-not-found warning.
	 */
	IBook getBook(String name);

	/** Check a cross reference value. */
	boolean checkExists(String ref_name, String ref_sheet, String ref_field, String value);
}
