/*
 * Column definitions of a sheet, found by index, by name or by a name filter; two filters are
 * provided.
 */
package com.ixvezo.util.excel;

import java.util.LinkedList;

/**
 * Sheet definition
 */
public interface ITableDefinition {
	int getFieldCounts();

	IFieldDefinition getField(int idx);

	IFieldDefinition getField(String name);

	/**
	 * @param filter
	 *            matches the field name
	 * @return the matching field
	 */
	IFieldDefinition getField(DefFilter filter);

	LinkedList<IFieldDefinition> getFields(DefFilter filter);

	ISheet getSheet();

	public interface DefFilter {
		boolean accept(String name);
	}

	class ContainFilter implements DefFilter {
		String name;

		/**
		 * Both sides are trimmed and lower-cased, so ContainFilter("Id") accepts " UserID ". A
		 * null name throws NullPointerException here.
		 */
		public ContainFilter(String name) {
			this.name = name.trim().toLowerCase();
		}

		@Override
		public boolean accept(String inname) {
			if (inname != null && inname.trim().toLowerCase().contains(name))
				return true;
			return false;
		}
	}

	class IgnoreCaseFilter implements DefFilter {
		String name;

		public IgnoreCaseFilter(String name) {
			this.name = name;
		}

		@Override
		public boolean accept(String name) {
			// No trimming here, so " id" does not match "ID".
			return this.name.equalsIgnoreCase(name);
		}

	}
}
