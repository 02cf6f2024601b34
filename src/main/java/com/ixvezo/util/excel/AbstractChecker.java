package com.ixvezo.util.excel;

import java.io.File;
import java.util.LinkedList;

public abstract class AbstractChecker implements IDataChecker {
	public abstract String getBookNameToCheck();

	public abstract String getSheetNameToCheck();

	/***
	 * Check one row of data.
	 * @param row data
	 * @param def defination
	 * @param resDir the client resource directory
	 * @param context the loaded books
	 * @return the check results of the row, may be null
	 */
	public abstract LinkedList<ICheckResult> doCheck(IRow row, ITableDefinition def, File resDir, IExcelContex context);

	@Override
	public LinkedList<ICheckResult> doCheck(IExcelContex context) {
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		IBook book = context.getBook(getBookNameToCheck());
		// A missing book or sheet returns early, without the final INFO entry.
		if (book == null) {
			result.add(SimpleResult.WARNING("book[" + getBookNameToCheck() + "] not found"));
			return result;
		}
		// NOTE:资源存放目录应该和当前book在一层目录
		File bookFile = new File(book.getName());
		// Resources sit two levels above the book file, e.g. book proj/table/a.xlsx gives
		// proj/Client/trunk/Unity3D/RXFS/Assets.
		File clientResDir = new File(bookFile.getParentFile().getParentFile(), "Client" + File.separator + "trunk"
				+ File.separator + "Unity3D" + File.separator + "RXFS" + File.separator + "Assets");
		// A missing resource directory is only a warning; rows are still checked against it.
		if (!clientResDir.exists()) {
			result.add(SimpleResult.WARNING("找不到资源目录：" + clientResDir.getAbsolutePath()));
		}
		// TODO 上面的路径应该可以配置
		ISheet sheet = book.getSheet(getSheetNameToCheck());
		if (sheet == null) {
			result.add(SimpleResult.WARNING("sheet[" + getSheetNameToCheck() + "] of book[" + getBookNameToCheck()
					+ "] not found"));
			return result;
		}
		// Rows 0 to 3 are skipped, so data starts at index 4.
		for (int i = 0; i < sheet.getRowCount(); i++) {
			// the first rows hold the table header
			if (i < 4)
				continue;
			if (sheet.getRow(i) == null)
				result.add(SimpleResult.WARNING("row[" + i + "] is null"));
			else {
				LinkedList<ICheckResult> rowResult = doCheck(sheet.getRow(i), sheet.getDefinition(), clientResDir,
						context);
				if (rowResult != null)
					result.addAll(rowResult);
			}
		}
		result.add(SimpleResult.INFO("check sheet[" + sheet.getName() + "] of book[" + book.getName() + "] finished"));
		return result;
	}

}
