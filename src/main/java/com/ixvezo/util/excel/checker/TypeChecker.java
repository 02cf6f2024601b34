/*
 * Validates each cell of every data row, row index above 3, in every sheet. It passes each cell
 * and its column's field definition to ICell.CheckType, which appends to the shared result list.
 * For column 0 it also detects duplicate values within a sheet, unless that column's field type is
 * ENUM.
 */
package com.ixvezo.util.excel.checker;

import com.ixvezo.util.excel.IBook;
import com.ixvezo.util.excel.ICell;
import com.ixvezo.util.excel.ICheckResult;
import com.ixvezo.util.excel.IDataChecker;
import com.ixvezo.util.excel.IExcelContex;
import com.ixvezo.util.excel.IFieldDefinition;
import com.ixvezo.util.excel.IRow;
import com.ixvezo.util.excel.ISheet;
import com.ixvezo.util.excel.ITableDefinition;
import com.ixvezo.util.excel.SimpleResult;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 检查excel中的值是否是指定的类型
 */
public class TypeChecker implements IDataChecker {
	private final static int DataLine = 3;

	@Override
	public String getDescription() {
		return "检查每个字段的值是否是相应指定的类型";
	}

	@Override
	public LinkedList<ICheckResult> doCheck(IExcelContex context) {
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		for (int i = 0, count = context.getBookCounts(); i < count; i++) {
			IBook book = context.getBook(i);
			result.add(SimpleResult.INFO("checking book:" + book.getName()));
			for (int j = 0, sheetcount = book.getSheetCount(); j < sheetcount; j++) {
				ISheet sheet = book.getSheet(j);
				result.add(SimpleResult.INFO("checking sheet:" + sheet.getName()));
				ITableDefinition defs = sheet.getDefinition();
				// A new map is created per sheet, so equal keys in different sheets are not
				// reported; it is presized to the sheet's row count.
				final HashMap<String, ICell> keyCaches=new HashMap<String, ICell>(sheet.getRowCount());
				ICell cell = null;
				// 检查数据字段是否正确
				for (int k = 0, rowcount = sheet.getRowCount(); k < rowcount; k++) {
					// Rows with index 0 through 3 are skipped, as in CheckIDisEqualsKey.
					if (k <= DataLine)
						continue;
					IRow row = sheet.getRow(k);
					if (row == null)
						continue;
					for (int cellIndex = 0, cellCounts = row.getCellCounts(); cellIndex < cellCounts; cellIndex++) {
						cell = row.getCell(cellIndex);
						// 检查数据格式
						IFieldDefinition columnDef = defs.getField(cellIndex);
						ICell.CheckType(cell, columnDef, result);
						if (cellIndex == 0 && columnDef.getFieldType() != IFieldDefinition.FieldType.ENUM) {
							// 检查key值是否重复，除了enum
							if (cell != null && cell.getValue() != null) {
								// put returns the cell previously stored for the same exact,
								// untrimmed value and keeps the newest one. Three equal values on
								// rows 5, 6 and 7 therefore report 6 against 5, then 7 against 6.
								ICell oldcell = keyCaches.put(cell.getValue(), cell);
								if (oldcell != null)
									result.add(SimpleResult.ERROR("duplicated key value "+cell.getValue()+" at:[" + cell.getRefName() + "] and [" + oldcell.getRefName() + "]"));
							}
						}
					}
				}
			}
		}
		return result;
	}
}
