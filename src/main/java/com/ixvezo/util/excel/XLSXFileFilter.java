package com.ixvezo.util.excel;

import java.io.File;
import java.io.FilenameFilter;

public class XLSXFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		// By the name alone, ignoring case: dir may be null.
		return name.toLowerCase().endsWith(".xlsx");
	}

}
