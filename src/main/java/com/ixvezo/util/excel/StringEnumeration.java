/*
 * Enumerates an array of path strings as File objects in order. Its counter only moves forward, so
 * each instance can be walked once.
 */
package com.ixvezo.util.excel;

import java.io.File;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class StringEnumeration implements Enumeration<File> {
	int count = 0;
	String[] files;

	StringEnumeration(String[] files) {
		this.files = files;
	}

	@Override
	public boolean hasMoreElements() {
		if (this.count < files.length)
			return true;
		return false;
	}

	@Override
	public File nextElement() {
		synchronized (files) {
			// The check and the increment share the array's lock. Past the end,
			// NoSuchElementException is thrown.
			if (count < files.length)
				return new File(files[count++]);
		}
		throw new NoSuchElementException("String[] Enumeration");
	}

	public static StringEnumeration Create(String[] files) {
		return new StringEnumeration(files);
	}
}
