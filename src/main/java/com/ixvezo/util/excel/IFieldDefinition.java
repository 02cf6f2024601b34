/*
 * Describes one sheet column and, through the FieldType enum, how each column type behaves. Every
 * constant returns a shared strategy that gives its C# and Java type names, its boxed Java type, a
 * test of cell text and an output format. parse turns the header's type text into a constant, and
 * FindExoticType pulls a per-language type name out of a RefEnum spec. Several strategies reuse
 * each other: FLOAT tests through DOUBLE, DOUBLE formats through FLOAT, and LONG formats through
 * INT.
 */
package com.ixvezo.util.excel;

import java.text.NumberFormat;

public interface IFieldDefinition {

	String getDesc();

	FieldType getFieldType();

	String getName();

	String getNormalizedName();

	IFieldProperty getProperty();

	int getIndex();

	/** Get the json transform index of this field */
	int getJsonIndex();

	/** used for enum generation */
	Iterable<String> getEnum();

	/** 外部引用的枚举名，C#版本 */
	String getRefEnumCS();

	/** 外部引用的枚举名，JAVA版本 */
	String getRefEnumJAVA();

	public enum FieldType {
		STRING() {
			@Override
			public FieldTypeLogic Logic() {
				return StringTypeLogic.Instance;
			}
		},
		INT() {
			@Override
			public FieldTypeLogic Logic() {
				return IntTypeLogic.Instance;
			}
		},
		FLOAT() {
			@Override
			public FieldTypeLogic Logic() {
				return FloatTypeLogic.Instance;
			}
		},
		DOUBLE {
			@Override
			public FieldTypeLogic Logic() {
				return DoubleTypeLogic.Instance;
			}
		},
		LONG {
			@Override
			public FieldTypeLogic Logic() {
				return LongTypeLogic.Instance;
			}
		},
		BOOL {
			@Override
			public FieldTypeLogic Logic() {
				return BoolTypeLogic.Instance;
			}
		},
		ENUM {
			@Override
			public FieldTypeLogic Logic() {
				return EnumTypeLogic.Instance;
			}

		},
		ExoticEnum {
			@Override
			public FieldTypeLogic Logic() {
				return ExoticEnumTypeLogic.Instance;
			}
		};

		public abstract FieldTypeLogic Logic();

		public static final String RefEnumTypeIndicator = "RefEnum";
		public static final String JavaTypeIndicator = "java:";
		public static final String CSharpTypeIndicator = "cs:";

		/**
		 * Blank or null text gives STRING. The RefEnum prefix is matched on the untrimmed text, so
		 * it must start the string. Any other text is trimmed and upper-cased and must equal a
		 * constant name, so " int " gives INT. An unknown word makes valueOf throw
		 * IllegalArgumentException, and ExoticEnum is reachable only through the prefix.
		 */
		public static FieldType parse(String str) {
			if (str == null || str.isEmpty() || str.trim().isEmpty())
				return FieldType.STRING;
			// 类型以RefEnum开始的，进入自定义枚举类型模式
			if (str.startsWith(RefEnumTypeIndicator))
				return FieldType.ExoticEnum;
			return FieldType.valueOf(str.trim().toUpperCase());
		}

		/**
		 * Returns the text after the language marker up to the next comma, or else up to the next
		 * closing parenthesis. It returns an empty string when the marker or both ends are
		 * missing. For "RefEnum(java:A,cs:B)" with "java:", the marker is at 8, the text starts at
		 * 13 and the comma at 14 gives "A". With "cs:", no comma follows, so the parenthesis at 19
		 * ends "B".
		 */
		public static String FindExoticType(String str, String lan) {
			int lanTypeIdx = str.indexOf(lan);
			int prefixLen = lan.length();
			String parsedType = "";
			if (lanTypeIdx != -1) {
				int beginIndex = lanTypeIdx + prefixLen;
				int endIndex = str.indexOf(',', beginIndex);// social RefEnum(java:FBPlatfrom,cs:FBPlatform)
				if (endIndex == -1)
					endIndex = str.indexOf(')', beginIndex);// last one without , after cs:type
				if (endIndex != -1) {
					parsedType = str.substring(beginIndex, endIndex);
					System.out.println("parsed RefEnum Type Success:" + parsedType);
				}
			}
			return parsedType;
		}

		/**
		 * Per-type behaviour. The name argument is returned as the type by ExoticEnum and by
		 * ENUM's Java methods; the other types ignore it.
		 */
		public interface FieldTypeLogic {
			String toCSharpType(String name);

			String toJavaType(String name);

			/*** Wrapper primitive types */
			String JavaObjWrapperType(String name);

			boolean testValue(String val);

			String format(String value);
		}

		static class StringTypeLogic implements FieldTypeLogic {
			static StringTypeLogic Instance = new StringTypeLogic();

			@Override
			public String toCSharpType(String name) {
				return "string";
			}

			@Override
			public String toJavaType(String name) {
				return "String";
			}

			@Override
			public boolean testValue(String val) {
				// Any non-null text is a valid string, including the empty one.
				if (val != null)
					return true;
				return false;
			}

			@Override
			public String format(String value) {
				return value;
			}

			@Override
			public String JavaObjWrapperType(String name) {
				return "String";
			}
		}

		static class IntTypeLogic implements FieldTypeLogic {
			static IntTypeLogic Instance = new IntTypeLogic();

			@Override
			public String toCSharpType(String name) {
				return "int";
			}

			@Override
			public String toJavaType(String name) {
				return "int";
			}

			@Override
			public boolean testValue(String val) {
				// Valid only if Integer.parseInt accepts the text: "12" and "-7" pass, while
				// "12.0", " 12" and "3000000000", which exceeds int range, fail.
				if (val != null)
					try {
						Integer.parseInt(val);
						return true;
					} catch (Exception e) {
						return false;
					}
				return false;
			}

			@Override
			public String format(String value) {
				int dotIndex = -1;
				// Cuts at the first dot without rounding, so "3.99" gives "3" and "-2.5" gives
				// "-2". Text without a dot, or null, comes back unchanged.
				if (value != null && (dotIndex = value.indexOf('.')) != -1)
					return value.substring(0, dotIndex);
				return value;
			}

			@Override
			public String JavaObjWrapperType(String name) {
				return "Integer";
			}
		}

		static class FloatTypeLogic implements FieldTypeLogic {
			static FloatTypeLogic Instance = new FloatTypeLogic();
			/**
			 * Shared by every FLOAT and DOUBLE format call, since DOUBLE formats through this
			 * instance.
			 */
			private NumberFormat floatFormatter = NumberFormat.getNumberInstance();
			final static int roundDigits = 2;

			FloatTypeLogic() {
				// Rounds to at most two fraction digits: "3.14159" gives "3.14", "2.0" gives "2".
				// No thousands grouping: "1234.567" gives "1234.57". The decimal separator follows
				// the default locale.
				floatFormatter.setMaximumFractionDigits(roundDigits);
				floatFormatter.setGroupingUsed(false);
			}

			@Override
			public String toCSharpType(String name) {
				return "float";
			}

			@Override
			public String toJavaType(String name) {
				return "float";
			}

			@Override
			public boolean testValue(String val) {
				// Uses the double test, so anything Double.parseDouble accepts passes, such as
				// "2.5e3" or "NaN".
				return FieldType.DOUBLE.Logic().testValue(val);
			}

			@Override
			public String format(String value) {
				// Null text makes parseDouble throw NullPointerException, and non-numeric text
				// makes it throw NumberFormatException.
				return floatFormatter.format(Double.parseDouble(value));
			}

			@Override
			public String JavaObjWrapperType(String name) {
				return "Float";
			}
		}

		static class DoubleTypeLogic implements FieldTypeLogic {
			static DoubleTypeLogic Instance = new DoubleTypeLogic();

			@Override
			public String toCSharpType(String name) {
				return "float";
			}

			@Override
			public String toJavaType(String name) {
				return "double";
			}

			@Override
			public boolean testValue(String val) {
				if (val != null)
					try {
						// Accepts forms such as "12", "1.5", "1e3" and "-0.25"; null or other text
						// fails.
						Double.parseDouble(val);
						return true;
					} catch (Exception e) {
						return false;
					}
				return false;
			}

			@Override
			public String format(String value) {
				// Reuses FLOAT's formatter, so double values are also rounded to at most two
				// fraction digits without grouping.
				return FieldType.FLOAT.Logic().format(value);
			}

			@Override
			public String JavaObjWrapperType(String name) {
				return "Double";
			}
		}

		static class LongTypeLogic implements FieldTypeLogic {
			static LongTypeLogic Instance = new LongTypeLogic();

			@Override
			public String toCSharpType(String name) {
				return "long";
			}

			@Override
			public String toJavaType(String name) {
				return "long";
			}

			@Override
			public boolean testValue(String val) {
				// Accepts whole numbers within long range, so "3000000000" passes here though it
				// fails INT. A decimal point still fails.
				if (val != null)
					try {
						Long.parseLong(val);
						return true;
					} catch (Exception e) {
						return false;
					}
				return false;
			}

			@Override
			public String format(String value) {
				// Truncates at the dot like INT, e.g. "7.9" gives "7".
				return FieldType.INT.Logic().format(value);
			}

			@Override
			public String JavaObjWrapperType(String name) {
				return "Long";
			}
		}

		static class BoolTypeLogic implements FieldTypeLogic {
			static BoolTypeLogic Instance = new BoolTypeLogic();

			@Override
			public String toCSharpType(String name) {
				return "bool";
			}

			@Override
			public String toJavaType(String name) {
				return "boolean";
			}

			@Override
			public boolean testValue(String val) {
				if (val != null)
					try {
						// Only "true" or "false", in any case.
						return Boolean.parseBoolean(val) || "false".equalsIgnoreCase(val);
					} catch (Exception e) {
						return false;
					}
				return false;
			}

			@Override
			public String format(String value) {
				return value;
			}

			@Override
			public String JavaObjWrapperType(String name) {
				return "Boolean";
			}
		}

		static class EnumTypeLogic implements FieldTypeLogic {
			static EnumTypeLogic Instance = new EnumTypeLogic();

			@Override
			public String toCSharpType(String name) {
				// ENUM yields the literal "enum" for C#, but the given name for Java.
				return "enum";
			}

			@Override
			public String toJavaType(String name) {
				return name;
			}

			@Override
			public boolean testValue(String val) {
				// no external definition ,true by default
				return true;
			}

			@Override
			public String format(String value) {
				return value;
			}

			@Override
			public String JavaObjWrapperType(String name) {
				return name;
			}
		}

		static class ExoticEnumTypeLogic implements FieldTypeLogic {
			static ExoticEnumTypeLogic Instance = new ExoticEnumTypeLogic();

			@Override
			public String toCSharpType(String name) {
				// Returns the given name unchanged for either language.
				return name;
			}

			@Override
			public String toJavaType(String name) {
				return name;
			}

			@Override
			public boolean testValue(String val) {
				// no external definition ,true by default
				return true;
			}

			@Override
			public String format(String value) {
				return value;
			}

			@Override
			public String JavaObjWrapperType(String name) {
				return name;
			}
		}

	}
}
