/*
 * Finds a row's cell through the column index the definition gives for a field name.
 */
package com.ixvezo.util.excel;

public class RowUtil {
	public static ICell getCell(IRow row, String fieldName, ITableDefinition def) {
		ICell cell = null;
		// An unknown field or any thrown exception gives null.
		try {
			IFieldDefinition field = def.getField(fieldName);
			if (field != null)
				cell = row.getCell(field.getIndex());
		} catch (Exception e) {
			// a failed lookup yields no cell
		}
		return cell;
	}
}
