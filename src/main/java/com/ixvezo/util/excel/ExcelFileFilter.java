/*
 * Accepts file names ending in .xls or .xlsx in any letter case, and ignores the directory
 * argument.
 */
package com.ixvezo.util.excel;

import java.io.File;
import java.io.FilenameFilter;

public class ExcelFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
			String lowerCase = name.toLowerCase();
			if (!lowerCase.endsWith(".xls") && !lowerCase.endsWith(".xlsx"))
				return false;
			else
				return true;
	}

}
