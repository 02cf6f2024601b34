package com.ixvezo.util.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.NumberToTextConverter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes the tests' workbooks: .xls as HSSF, others as XSSF. A null row or value leaves no row or
 * cell; a number is stored as Excel stores it ("1001", where POI alone writes "1001.0").
 */
public class Books {
	/** rows for a sheet with descriptions (the names), types, names, ways (null: none) and data */
	public static Object[][] rows(String types, String names, String ways, Object[]... data) {
		int head = ways == null ? 3 : 4;
		Object[][] rows = new Object[head + data.length][];
		rows[0] = names.split(",");
		rows[1] = types.split(",(?![^(]*\\))"); // a comma inside RefEnum(...) stays
		rows[2] = names.split(",");
		if (ways != null)
			rows[3] = ways.split(",", -1);
		System.arraycopy(data, 0, rows, head, data.length);
		return rows;
	}

	public static File write(File file, String sheetName, Object[][] rows) throws IOException {
		file.getParentFile().mkdirs();
		Workbook wb = file.getName().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
		Sheet sheet = wb.createSheet(sheetName);
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == null)
				continue;
			Row row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				Object v = rows[i][j];
				if (v == null || "".equals(v))
					continue;
				Cell cell = row.createCell(j);
				if (v instanceof Number) {
					double d = ((Number) v).doubleValue();
					cell.setCellValue(d);
					if (cell instanceof XSSFCell)
						((XSSFCell) cell).getCTCell().setV(NumberToTextConverter.toText(d));
				} else if (v instanceof Boolean)
					cell.setCellValue((Boolean) v);
				else
					cell.setCellValue(v.toString());
			}
		}
		FileOutputStream os = new FileOutputStream(file);
		wb.write(os);
		os.close();
		wb.close();
		return file;
	}
}
