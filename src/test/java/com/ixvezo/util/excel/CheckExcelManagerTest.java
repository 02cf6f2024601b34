/*
 * Drives the one shared CheckExcelManager through loading, checking, CSV export, code generation
 * and in-place upgrade, using workbooks that Books writes into a temp folder. The manager keeps
 * its loaded books between calls, so clear() empties it before each test, and several tests clear
 * it again before a second load. register() runs once. It adds the factory's checkers,
 * CheckerExample and two test checkers: one calls stopRunning when stopHere is set, and the later
 * one stores the context it gets in lastContext.
 */
package com.ixvezo.util.excel;

import static com.ixvezo.util.excel.Books.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvezo.util.excel.CheckExcelManager.ExcelFileType;
import com.ixvezo.util.excel.ICheckResult.MSG_LEVEL;
import com.ixvezo.util.excel.IFieldDefinition.FieldType;
import com.ixvezo.util.excel.IFieldProperty.GenerationWay;
import com.ixvezo.util.excel.checker.CheckerExample;
import com.ixvezo.util.excel.checker.CheckerFactory;

/**
 * The jobs of ConfigCheckerWin, through the shared manager with the checkers it registers, and
 * the rules they rest on.
 */
public class CheckExcelManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static CheckExcelManager mgr = CheckExcelManager.getInstance();
	static boolean stopHere;
	static IExcelContex lastContext;

	@BeforeClass
	public static void register() {
		// Order counts here. showModulesListsTheCheckers expects the factory's two checkers first.
		// The stopping checker must come before the one that keeps the context, or lastContext
		// would not stay null.
		for (IDataChecker chk : CheckerFactory.getCheckers())
			mgr.RegisterChecker(chk);
		mgr.RegisterChecker(new CheckerExample());
		mgr.RegisterChecker(new IDataChecker() {
			public String getDescription() {
				return "stops when asked";
			}

			public LinkedList<ICheckResult> doCheck(IExcelContex context) {
				if (stopHere)
					mgr.stopRunning();
				return null;
			}
		});
		mgr.RegisterChecker(new IDataChecker() {
			public String getDescription() {
				return "keeps the context";
			}

			public LinkedList<ICheckResult> doCheck(IExcelContex context) {
				lastContext = context;
				return null;
			}
		});
	}

	@Before
	public void clear() {
		// Drops books loaded by an earlier test. The static stopHere and lastContext are reset
		// with it.
		mgr.clearLoadedExcels();
		stopHere = false;
		lastContext = null;
	}

	static Object[] row(Object... cells) {
		return cells;
	}

	File book(String name, Object[][] rows) throws Exception {
		return Books.write(new File(tmp.getRoot(), name), "Sheet1", rows);
	}

	static StringEnumeration files(File... files) {
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getPath();
		return StringEnumeration.Create(names);
	}

	static String errors(LinkedList<ICheckResult> results) {
		return reasons(results, MSG_LEVEL.ERROR);
	}

	/** the reasons of this level, or of all levels for null, a line each */
	static String reasons(LinkedList<ICheckResult> results, MSG_LEVEL level) {
		StringBuilder b = new StringBuilder();
		for (ICheckResult r : results)
			if (level == null || r.getShowLevel() == level)
				b.append(r.getReason()).append('\n');
		return b.toString();
	}

	static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void checkReportsEachFault() throws Exception {
		String types = "INT,STRING,INT,ENUM", names = "key,comment,id,kind", ways = "None,None,All,All";
		File bad = book("bad.xlsx", rows(types, names, ways, row(1, "a", 1, "Sword"), row(1, "b", 2, "x-1"),
				row(3, "c", "three", "Sword")));
		String err = errors(mgr.Check(files(bad)));
		assertTrue(err, err.contains("duplicated key value 1 at:[A6] and [A5]"));
		assertTrue(err, err.contains("cell[C7] value:three is not of type INT"));
		assertTrue(err, err.contains("invalid enumeration value:x-1 at:D6"));
		assertTrue(err, err.contains("duplicated enumeration value:Sword,at [D7] and [D5]"));
		assertTrue(err, err.contains("6,1,2\n"));

		// Clears first so that only good.xlsx is checked. Unique keys, unique enum values and ids
		// equal to keys give no error.
		mgr.clearLoadedExcels();
		File good = book("good.xlsx", rows(types, names, ways, row(1, "a", 1, "Sword"), row(2, "b", 2, "Bow")));
		assertEquals("", errors(mgr.Check(files(good))));
	}

	@Test
	public void typeCheckRules() throws Exception {
		// Column free has way None and holds text, yet gives no error, so None columns are not
		// type-checked. true passes BOOL while yes fails. An empty FLOAT cell passes, a number
		// passes STRING, and the RefEnum values raise nothing, which leaves exactly one error
		// line.
		File f = book("types.xlsx", rows("INT,STRING,INT,BOOL,FLOAT,STRING,RefEnum(java:Platform,cs:Platform)",
				"key,comment,free,on,rate,name,platform", "All,None,None,All,All,All,All",
				row(1, "c", "not checked", true, 1.5, 7, "Android"), row(2, "c", 3, "yes", "", "Ann", "IOS")));
		String err = errors(mgr.Check(files(f)));
		assertFalse(err, err.contains("not checked"));
		assertFalse(err, err.contains("value:true"));
		assertTrue(err, err.contains("value:yes is not of type BOOL"));
		assertFalse(err, err.contains("value:7"));
		assertFalse(err, err.contains("ExoticEnum"));
		assertEquals(1, err.split("\n").length);
	}

	@Test
	public void xlsNumbersPassTheTypeCheck() throws Exception {
		// Only row 6's text should fail INT; the number 1 in a .xls cell must pass as an integer.
		book("nums.xls", rows("INT,STRING,INT", "key,comment,count", "All,None,All", row(1, "a", 1),
				row(3, "b", "text")));
		// Check() with no argument checks what LoadDir loaded, and errors are searched in both
		// result lists.
		LinkedList<ICheckResult> results = mgr.LoadDir(tmp.getRoot().getPath(), false, ExcelFileType.Xls);
		results.addAll(mgr.Check());
		String err = errors(results);
		assertTrue(err, err.contains("value:text is not of type INT"));
		assertEquals(err, 1, err.split("\n").length);
	}

	@Test
	public void showModulesListsTheCheckers() {
		LinkedList<String> names = mgr.getRegisterCheckerNames();
		assertEquals("检查每张表的key字段与id字段是否一致:com.ixvezo.util.excel.checker.CheckIDisEqualsKey", names.get(0));
		assertEquals("检查每个字段的值是否是相应指定的类型:com.ixvezo.util.excel.checker.TypeChecker", names.get(1));
	}

	@Test
	public void exportWritesFormattedCsv() throws Exception {
		// Trace of the expected CSV: FLOAT 3.14159 gives 3.14 and 2.0 gives 2. INT 12.7 is cut to
		// 12 and 0 is written empty. DOUBLE 1234.567 gives 1234.57, and the text n/a passes
		// unchanged. A name holding a comma is quoted, and the comment column is blank.
		File f = book("shop.xlsx", rows("INT,STRING,FLOAT,INT,STRING,DOUBLE", "key,comment,rate,count,name,big",
				"None,None,All,All,All,All", row(1001, "note", 3.14159, 12.7, "Tom", 1234.567),
				row(1002, "x", 2.0, 0, "a,b", "n/a")));
		File out = tmp.newFolder("out");
		assertEquals("", errors(mgr.GenCSV(out.getPath(), files(f))));
		assertEquals("key,comment,rate,count,name,big\r\n1001,,3.14,12,Tom,1234.57\r\n1002,,2,,\"a,b\",n/a",
				text(new File(out, "shop/Sheet1.csv")));
	}

	@Test
	public void generateCodeByWay() throws Exception {
		// SERVER yields Item.java and ItemConfig.java, CLIENT yields Item.cs, ALL yields all
		// three, and Item.csv is written every time. Even under ALL, the Java class leaves out the
		// client-only field and the C# class leaves out the server-only field.
		File f = Books.write(new File(tmp.getRoot(), "shop.xlsx"), "Item", rows("INT,STRING,INT,INT",
				"key,comment,srvOnly,cliOnly", "All,None,Server,Client", row(1, "a", 2, 3)));
		for (GenerationWay way : new GenerationWay[] { GenerationWay.SERVER, GenerationWay.CLIENT, GenerationWay.ALL }) {
			// Each way reloads the book and gets its own output folder, so files from an earlier
			// round cannot satisfy the checks.
			mgr.clearLoadedExcels();
			mgr.Load(files(f));
			File out = tmp.newFolder(way.name());
			assertEquals("", errors(mgr.GenerateCodeForAllLoadedExcels(out.getPath(), way)));
			File java = new File(out, "shop/Item.java"), cs = new File(out, "shop/Item.cs");
			assertTrue(new File(out, "shop/Item.csv").exists());
			assertEquals(way != GenerationWay.CLIENT, java.exists());
			assertEquals(way != GenerationWay.CLIENT, new File(out, "shop/ItemConfig.java").exists());
			assertEquals(way != GenerationWay.SERVER, cs.exists());
			if (java.exists())
				assertTrue(text(java).contains("srvOnly") && !text(java).contains("cliOnly"));
			if (cs.exists())
				assertTrue(text(cs).contains("public readonly int cliOnly") && !text(cs).contains("int srvOnly"));
		}
	}

	@Test
	public void exampleCheckerLooksForCommonPrefabs() throws Exception {
		// CheckerExample is expected to look for .prefab files in this folder of the project that
		// holds table/battle.xlsx. Only CommonA.prefab exists. The cell CommonA,FireB is split at
		// the comma, FireB is not reported, and CommonB in C6 is the only miss.
		File proj = tmp.newFolder("proj");
		File prefabs = new File(proj, "Client/trunk/Unity3D/RXFS/Assets/Effect/Prefab");
		prefabs.mkdirs();
		new File(prefabs, "CommonA.prefab").createNewFile();
		File f = Books.write(new File(proj, "table/battle.xlsx"), "skillEffect", rows("STRING,STRING,STRING",
				"key,comment,EffectBeginName", "None,None,All", row("101", "", "CommonA,FireB"), row("102", "", "CommonB")));
		String err = errors(mgr.Check(files(f)));
		assertEquals("missing resource:CommonB.prefab,RefCell:C6\n", err);
	}

	@Test
	public void checkExistsAcrossBooks() throws Exception {
		// checkExists finds a value by book file name, sheet and field name. A value absent from
		// the column gives false, and so does a field that the book does not have.
		File items = book("items.xlsx", rows("STRING,STRING,STRING", "key,comment,name", "None,None,All",
				row("1", "", "Sword")));
		File drops = book("drops.xlsx", rows("STRING,STRING,STRING", "key,comment,item", "None,None,All",
				row("1", "", "Sword")));
		mgr.Check(files(items, drops));
		assertTrue(lastContext.checkExists("items.xlsx", "Sheet1", "name", "Sword"));
		assertFalse(lastContext.checkExists("items.xlsx", "Sheet1", "name", "Bow"));
		assertFalse(lastContext.checkExists("items.xlsx", "Sheet1", "item", "Sword"));
	}

	@Test
	public void stopKeepsLaterCheckersFromRunning() throws Exception {
		// The stopping checker runs before the one that records the context, so lastContext stays
		// null. A later Load still reports success, so a stop does not block later work.
		File f = book("a.xlsx", rows("INT,STRING", "key,comment", "None,None", row(1, "")));
		stopHere = true;
		mgr.Check(files(f));
		assertNull(lastContext);
		mgr.clearLoadedExcels();
		assertTrue(reasons(mgr.Load(files(f)), null).contains("Load book[" + f.getAbsolutePath() + "] success"));
	}

	@Test
	public void generationWayParse() {
		assertEquals(GenerationWay.SERVER, GenerationWay.parse(" server "));
		assertEquals(GenerationWay.NONE, GenerationWay.parse(" "));
		assertEquals(GenerationWay.NONE, GenerationWay.parse(null));
		try {
			GenerationWay.parse("1001");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void fieldTypeRules() {
		// parse ignores case and blanks, reads an empty type as STRING and reads any RefEnum(...)
		// as ExoticEnum. FindExoticType takes the name after java: or cs:, or gives an empty
		// string when that part is absent. INT and LONG format drop the fraction (3.9 to 3), while
		// FLOAT and DOUBLE keep at most two decimals. INT rejects 3.0 and also 3000000000, which
		// is above 2147483647 but fits LONG.
		assertEquals(FieldType.INT, FieldType.parse(" int "));
		assertEquals(FieldType.STRING, FieldType.parse(""));
		assertEquals(FieldType.ExoticEnum, FieldType.parse("RefEnum(java:A,cs:B)"));
		assertEquals("A", FieldType.FindExoticType("RefEnum(java:A,cs:B)", FieldType.JavaTypeIndicator));
		assertEquals("B", FieldType.FindExoticType("RefEnum(java:A,cs:B)", FieldType.CSharpTypeIndicator));
		assertEquals("", FieldType.FindExoticType("RefEnum(cs:B)", FieldType.JavaTypeIndicator));
		try {
			FieldType.parse("Foo");
			fail();
		} catch (IllegalArgumentException e) {
		}
		assertEquals("3", FieldType.INT.Logic().format("3.9"));
		assertEquals("7", FieldType.LONG.Logic().format("7.0"));
		assertEquals("1234.57", FieldType.FLOAT.Logic().format("1234.567"));
		assertEquals("2", FieldType.DOUBLE.Logic().format("2.0"));
		assertFalse(FieldType.INT.Logic().testValue("3.0"));
		assertFalse(FieldType.INT.Logic().testValue("3000000000"));
		assertTrue(FieldType.LONG.Logic().testValue("3000000000"));
		assertTrue(FieldType.FLOAT.Logic().testValue("1e3"));
		assertFalse(FieldType.DOUBLE.Logic().testValue("abc"));
		assertTrue(FieldType.BOOL.Logic().testValue("FALSE"));
		assertFalse(FieldType.BOOL.Logic().testValue("yes"));
	}

	@Test
	public void tableDefinitionRules() throws Exception {
		// The two columns named a, at zero-based positions 2 and 5, are reported. JSON indexes
		// count from 0 over the fields after key and comment but skip ENUM: a gives 0, kind -1, b
		// 1 and the second a 2.
		File f = book("defs.xlsx", rows("INT,STRING,INT,ENUM,STRING,INT", "key,comment,a,kind,b,a",
				"None,None,All,All,All,All", row(1, "", 1, "Sword", "x", 2)));
		LinkedList<ICheckResult> results = new LinkedList<ICheckResult>();
		ITableDefinition def = mgr.Load(f, results).getSheet(0).getDefinition();
		assertEquals("duplicated field names a at:[5] and [2] for sheet:Sheet1\n", errors(results));
		assertEquals(0, def.getField(2).getJsonIndex());
		assertEquals(-1, def.getField(3).getJsonIndex());
		assertEquals(1, def.getField(4).getJsonIndex());
		assertEquals(2, def.getField(5).getJsonIndex());
	}

	@Test
	public void oldSheetGetsOnePropertyRow() throws Exception {
		// A sheet without a property row gets one on load, with None for key and comment and All
		// for the rest. It goes in at index 3 and pushes the data down, making 6 rows. A row of
		// None, an empty cell and All still counts as the property row, so nothing is added.
		File f = book("old.xlsx", rows("INT,STRING,INT", "key,comment,count", null, row(1, "a", 5), row(2, "b", 6)));
		ISheet sheet = mgr.Load(f, new LinkedList<ICheckResult>()).getSheet(0);
		assertEquals(6, sheet.getRowCount());
		assertEquals("None,None,All", values(sheet.getRow(3)));
		assertEquals("1,a,5", values(sheet.getRow(4)));
		assertEquals("2,b,6", values(sheet.getRow(5)));

		File blank = book("blank.xlsx", rows("INT,STRING,INT", "key,comment,count", "None,,All", row(1, "a", 5)));
		sheet = mgr.Load(blank, new LinkedList<ICheckResult>()).getSheet(0);
		assertEquals(5, sheet.getRowCount());
		assertEquals("1,a,5", values(sheet.getRow(4)));
	}

	static String values(IRow row) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < row.getCellCounts(); i++)
			b.append(i > 0 ? "," : "").append(row.getCell(i).getValue());
		return b.toString();
	}

	@Test
	public void loadDirRecursive() throws Exception {
		// Without recursion only top.xlsx is loaded; with it, sub/deep.xlsx is loaded too, as the
		// load reasons show.
		book("top.xlsx", rows("INT,STRING", "key,comment", "None,None", row(1, "")));
		book("sub/deep.xlsx", rows("INT,STRING", "key,comment", "None,None", row(1, "")));
		String flat = reasons(mgr.LoadDir(tmp.getRoot().getPath(), false, ExcelFileType.Xlsx), null);
		mgr.clearLoadedExcels();
		String deep = reasons(mgr.LoadDir(tmp.getRoot().getPath(), true, ExcelFileType.Xlsx), null);
		assertTrue(flat.contains("top.xlsx") && !flat.contains("deep.xlsx"));
		assertTrue(deep.contains("top.xlsx") && deep.contains("deep.xlsx"));
	}

	@Test
	public void upgradeWritesThePropertyRow() throws Exception {
		// UpgradeBooks writes the default property row into the file itself and moves the data
		// down one row.
		File f = book("old.xlsx", rows("INT,STRING,STRING", "key,comment,name", null, row(1001, "a", "Tom"),
				row(1002, "b", "Ann")));
		assertEquals("", errors(mgr.UpgradeBooks(files(f))));
		Sheet sheet = open(f);
		assertEquals("None,None,All", cells(sheet.getRow(3)));
		assertEquals("1001,a,Tom", cells(sheet.getRow(4)));
		assertEquals("1002,b,Ann", cells(sheet.getRow(5)));

		// A book that already has its property row must be left byte for byte unchanged by a
		// second upgrade.
		byte[] before = Files.readAllBytes(f.toPath());
		mgr.clearLoadedExcels();
		mgr.UpgradeBooks(files(f));
		assertArrayEquals(before, Files.readAllBytes(f.toPath()));
	}

	static Sheet open(File f) throws Exception {
		FileInputStream is = new FileInputStream(f);
		Workbook wb = WorkbookFactory.create(is);
		is.close();
		return wb.getSheetAt(0);
	}

	static String cells(Row row) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < row.getLastCellNum(); i++)
			b.append(i > 0 ? "," : "").append(new DataFormatter().formatCellValue(row.getCell(i)));
		return b.toString();
	}

	@Test
	public void rowsAfterAGapAreKept() throws Exception {
		// Zero-based, data sits at rows 3, 5 and 6 with nothing at 4, and row 7 has no cells.
		// After the upgrade the data sits at 4, 6 and 7 and nothing is at 8. The CSV skips the
		// gap, and checkExists still finds Bob after it.
		File f = book("gap.xlsx", rows("INT,STRING,STRING", "key,comment,name", null, row(1, "", "Tom"), null,
				row(2, "", "Ann"), row(3, "", "Bob"), row()));
		mgr.UpgradeBooks(files(f));
		Sheet sheet = open(f);
		assertEquals("1,,Tom", cells(sheet.getRow(4)));
		assertNull(sheet.getRow(5));
		assertEquals("2,,Ann", cells(sheet.getRow(6)));
		assertEquals("3,,Bob", cells(sheet.getRow(7)));
		assertNull(sheet.getRow(8));

		mgr.clearLoadedExcels();
		File out = tmp.newFolder("out");
		mgr.GenCSV(out.getPath(), files(f));
		assertEquals("key,comment,name\r\n1,,Tom\r\n2,,Ann\r\n3,,Bob", text(new File(out, "gap/Sheet1.csv")));
		mgr.Load(files(f));
		assertTrue(mgr.checkExists("gap.xlsx", "Sheet1", "name", "Bob"));
	}
}
