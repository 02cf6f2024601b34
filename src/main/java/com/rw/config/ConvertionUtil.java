package com.rw.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

/**
 * Reads the UTF-8 CSV files that CheckExcelManager.GenCSV writes: the first record holds the field
 * names, every later one a data row with its key in column 0. GenCSV writes 0 as an empty field.
 */
public class ConvertionUtil {
	public interface Constructor<K, V> {
		V build(K key, CSVRecord rec);
	}

	public interface Parser<T> {
		T parse(String str);
	}

	public static final Parser<String> StringKeyParser = new Parser<String>() {
		@Override
		public String parse(String str) {
			return str;
		}
	};

	public static final Parser<Integer> IntegerKeyParser = new Parser<Integer>() {
		@Override
		public Integer parse(String str) {
			return str.isEmpty() ? 0 : Integer.valueOf(str.trim());
		}
	};

	public static final Parser<Long> LongKeyParser = new Parser<Long>() {
		@Override
		public Long parse(String str) {
			return str.isEmpty() ? 0L : Long.valueOf(str.trim());
		}
	};

	public static final Parser<Float> FloatKeyParser = new Parser<Float>() {
		@Override
		public Float parse(String str) {
			return parseNumber(str).floatValue();
		}
	};

	public static final Parser<Double> DoubleKeyParser = new Parser<Double>() {
		@Override
		public Double parse(String str) {
			return parseNumber(str).doubleValue();
		}
	};

	public static final Parser<Boolean> BooleanKeyParser = new Parser<Boolean>() {
		@Override
		public Boolean parse(String str) {
			return Boolean.valueOf(str.trim());
		}
	};

	/**
	 * FLOAT and DOUBLE columns are written by FloatTypeLogic.format with the default locale's decimal
	 * separator ("1234.57"), so they are read back with the same locale.
	 */
	private static Number parseNumber(String str) {
		if (str.isEmpty())
			return 0;
		try {
			return NumberFormat.getNumberInstance().parse(str.trim());
		} catch (ParseException e) {
			throw new NumberFormatException("For input string: \"" + str + "\"");
		}
	}

	/**
	 * Builds the table from a CSV resource of the class path, one entry per data row.
	 */
	public static <K, V> HashMap<K, V> LoadConfig(ClassLoader loader, String resourcePath,
			Constructor<K, V> constructor, Parser<K> keyParser) {
		HashMap<K, V> dict = new HashMap<K, V>();
		InputStream is = loader.getResourceAsStream(resourcePath);
		try {
			if (is == null)
				throw new FileNotFoundException(resourcePath);
			Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
			boolean header = true;
			for (CSVRecord rec : CSVFormat.DEFAULT.parse(reader)) {
				// the first record holds the field names
				if (header) {
					header = false;
					continue;
				}
				K key = keyParser.parse(rec.get(0));
				dict.put(key, constructor.build(key, rec));
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("can not load config:" + resourcePath, e);
		}
		return dict;
	}

	/**
	 * Returns defaultValue for an empty field, or an index at or past columnSize.
	 */
	public static <T> T parse(CSVRecord rec, int index, int columnSize, T defaultValue, Parser<T> parser) {
		if (index >= columnSize)
			return defaultValue;
		String str = rec.get(index);
		if (str.isEmpty())
			return defaultValue;
		return parser.parse(str);
	}

	public static int parseint(CSVRecord rec, int index, int columnSize) {
		return parse(rec, index, columnSize, 0, IntegerKeyParser);
	}

	public static long parselong(CSVRecord rec, int index, int columnSize) {
		return parse(rec, index, columnSize, 0L, LongKeyParser);
	}

	public static float parsefloat(CSVRecord rec, int index, int columnSize) {
		return parse(rec, index, columnSize, 0f, FloatKeyParser);
	}

	public static double parsedouble(CSVRecord rec, int index, int columnSize) {
		return parse(rec, index, columnSize, 0d, DoubleKeyParser);
	}

	public static boolean parseboolean(CSVRecord rec, int index, int columnSize) {
		return parse(rec, index, columnSize, false, BooleanKeyParser);
	}

	public static String parseString(CSVRecord rec, int index, int columnSize) {
		return parse(rec, index, columnSize, "", StringKeyParser);
	}
}
