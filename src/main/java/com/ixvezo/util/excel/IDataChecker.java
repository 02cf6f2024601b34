package com.ixvezo.util.excel;

import java.util.LinkedList;

public interface IDataChecker {

	String getDescription();

	/**
	 * Check the data of the books in the context.
	 */
	LinkedList<ICheckResult> doCheck(IExcelContex book);
}
