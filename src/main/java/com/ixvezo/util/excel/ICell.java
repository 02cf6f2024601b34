/*
 * Abstraction of a spreadsheet cell whose type codes come from POI cell types. It also has a
 * static check that a cell's text fits its column's declared field type, which adds an ERROR or
 * WARNING to the caller's list.
 */
package com.ixvezo.util.excel;

import java.util.LinkedList;

import org.apache.poi.ss.usermodel.Cell;

public interface ICell {
	public static enum TYPE {
		ERROR, FORMULA, BLANK, NUMERIC, STRING, BOOLEAN
	};

	TYPE getRawType();

	TYPE getFormulaResultType();

	String getValue();

	int getColumnIndex();

	int getRowIndex();

	String getRefName();

	public static boolean CheckType(ICell cell, IFieldDefinition columnDef, LinkedList<ICheckResult> result) {
		boolean typeOK = false;
		if (cell != null && columnDef != null) {
			// Columns that generate nothing pass unchecked, except the column at index 0, which is
			// not exempted.
			if (columnDef.getProperty().getGenWay() == IFieldProperty.GenerationWay.NONE && columnDef.getIndex() != 0)
				return true;
			// 对空值不做检查
			String cellvalue = cell.getValue();
			if (cellvalue == null || cellvalue.trim().isEmpty())
				return true;
			IFieldDefinition.FieldType ftype = columnDef.getFieldType();
			if (ftype == IFieldDefinition.FieldType.ENUM)
				return true;
			TYPE rawType = cell.getRawType();
			TYPE subType = cell.getFormulaResultType();
			// Numeric field types need a numeric cell or numeric formula, and the text must also
			// pass the type's testValue; ExoticEnum is judged by its testValue alone.
			switch (ftype) {
			case STRING:
				typeOK = rawType != TYPE.ERROR;
				break;
			case INT:
			case FLOAT:
			case DOUBLE:
			case LONG:
				// Both the cell kind and the text must fit: a numeric cell reading "3.5" passes
				// for DOUBLE but fails for INT, since Integer.parseInt rejects it.
				typeOK = rawType == TYPE.NUMERIC || rawType == TYPE.FORMULA && subType == TYPE.NUMERIC;
				if (typeOK)
					typeOK = ftype.Logic().testValue(cellvalue);
				break;
			case ExoticEnum:
				typeOK = ftype.Logic().testValue(cellvalue);
				break;
			case BOOL:
				typeOK = rawType == TYPE.BOOLEAN || rawType == TYPE.FORMULA && subType == TYPE.BOOLEAN;
				break;
			default:
				break;
			}
			if (!typeOK)
				result.add(SimpleResult.ERROR("cell[" + cell.getRefName() + "] value:" + cellvalue + " is not of type "
						+ columnDef.getFieldType()));
		} else if (cell == null && columnDef != null)
			result.add(SimpleResult.WARNING("No value for column:" + (columnDef.getIndex() + 1) + "["
					+ columnDef.getName() + "]"));
		// A null cell with a definition adds a warning naming the 1-based column and returns
		// false. With no definition, nothing is added and false is returned.
		return typeOK;
	}

	// raw values follow the cell type codes of
	// @see org.apache.poi.ss.usermodel.Cell
	public static TYPE fromRawCellType(int rawtype) {
		switch (rawtype) {
		case Cell.CELL_TYPE_BLANK:
			return TYPE.BLANK;
		case Cell.CELL_TYPE_BOOLEAN:
			return TYPE.BOOLEAN;
		case Cell.CELL_TYPE_ERROR:
			return TYPE.ERROR;
		case Cell.CELL_TYPE_FORMULA:
			return TYPE.FORMULA;
		case Cell.CELL_TYPE_NUMERIC:
			return TYPE.NUMERIC;
		case Cell.CELL_TYPE_STRING:
			return TYPE.STRING;
		default:
			// Unknown codes are treated as errors.
			return TYPE.ERROR;
		}
	}

}
