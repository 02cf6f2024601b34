package com.ixvezo.util.excel;

public interface IFieldProperty {
	/*** 字段的代码生成方式，来自第4行 */
	GenerationWay getGenWay();

	public enum GenerationWay {
		NONE, ALL, CLIENT, SERVER;

		/**
		 * Reads the row-4 texts "None", "All", "Client" and "Server", ignoring case and surrounding
		 * blanks. A null or blank text gives NONE. Any other text throws IllegalArgumentException,
		 * which normalizeSheet takes as a sheet without property row.
		 */
		public static GenerationWay parse(String str) {
			if (str == null || str.trim().isEmpty())
				return GenerationWay.NONE;
			return GenerationWay.valueOf(str.trim().toUpperCase());
		}
	}
}
