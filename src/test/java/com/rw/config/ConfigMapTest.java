/*
 * Checks that config classes built on ConfigMap load their rows from CSV. magicCfgLoadsItsCsv
 * looks rows up in magicCfgConfig by string key. generate() turns a temp workbook into server
 * code, compiles it with javac, puts Item.csv beside the classes and returns ItemConfig's instance
 * from a new loader. The later tests use it to read rows from freshly generated classes.
 */
package com.rw.config;

import static com.ixvezo.util.excel.Books.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.apache.commons.csv.CSVRecord;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvezo.util.excel.Books;
import com.ixvezo.util.excel.CheckExcelManager;
import com.ixvezo.util.excel.IFieldProperty.GenerationWay;
import com.ixvezo.util.excel.StringEnumeration;
import com.rw.config.battle.magicCfg;
import com.rw.config.battle.magicCfgConfig;

public class ConfigMapTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void magicCfgLoadsItsCsv() {
		magicCfg fire = magicCfgConfig.getInstance().get("101");
		assertEquals(101, fire.getId());
		assertEquals(2, fire.getMagicType());
		assertEquals("e1", fire.getRelatedEffectId());
		assertEquals("s1", fire.getSummonId());
		assertEquals("Fire", fire.getEffectName());
		assertEquals(1234.5f, fire.getDuration(), 0);
		magicCfg ice = magicCfgConfig.getInstance().get("102");
		// Empty fields are expected to read as 0 or an empty string, and an unknown key gives
		// null.
		assertEquals(0, ice.getMagicType());
		assertEquals("", ice.getSummonId());
		assertEquals(0.5f, ice.getDuration(), 0);
		assertNull(magicCfgConfig.getInstance().get("103"));
	}

	/**
	 * Generates the server classes of book shop, sheet Item, compiles them with the extra sources
	 * and returns ItemConfig.getInstance() from a loader that also holds the CSV.
	 */
	ConfigMap<Object, Object> generate(Object[][] rows, String... extraSources) throws Exception {
		File book = Books.write(new File(tmp.getRoot(), "shop.xlsx"), "Item", rows);
		// newFolder throws if the folder already exists, so generate can run only once per test.
		File out = tmp.newFolder("out"), classes = tmp.newFolder("classes");
		CheckExcelManager mgr = CheckExcelManager.getInstance();
		mgr.clearLoadedExcels();
		mgr.Load(StringEnumeration.Create(new String[] { book.getPath() }));
		mgr.GenerateCodeForAllLoadedExcels(out.getPath(), GenerationWay.SERVER);
		List<String> args = new ArrayList<String>();
		args.add("-d");
		args.add(classes.getPath());
		args.add("-cp");
		// Compiles against wherever ConfigMap and commons-csv's CSVRecord were loaded from,
		// whether a jar or a folder.
		args.add(path(ConfigMap.class) + File.pathSeparator + path(CSVRecord.class));
		args.add(new File(out, "shop/Item.java").getPath());
		args.add(new File(out, "shop/ItemConfig.java").getPath());
		for (int i = 0; i < extraSources.length; i++) {
			File src = new File(out, "extra" + i + ".java");
			Files.write(src.toPath(), extraSources[i].getBytes("UTF-8"));
			args.add(src.getPath());
		}
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, args.toArray(new String[0])));
		// javac -d has made the package folders. The CSV goes into com/rw/config/shop, where a
		// loader over classes finds it as a resource.
		Files.copy(new File(out, "shop/Item.csv").toPath(), new File(classes, "com/rw/config/shop/Item.csv").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// With the test's loader as parent, ConfigMap is the same class on both sides, so the cast
		// below holds.
		URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader());
		@SuppressWarnings("unchecked")
		ConfigMap<Object, Object> config = (ConfigMap<Object, Object>) loader.loadClass("com.rw.config.shop.ItemConfig")
				.getMethod("getInstance").invoke(null);
		return config;
	}

	static String path(Class<?> cls) throws Exception {
		return new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	static Object get(Object row, String getter) throws Exception {
		return row.getClass().getMethod(getter).invoke(row);
	}

	@Test
	public void generatedServerClassesLoadTheirCsv() throws Exception {
		// Trace: price 1234.567 is written to the CSV as 1234.57 and read back as 1234.57f. The
		// ENUM kind is read through getKindField. The shield's count of 0 is written empty and
		// read back as 0. Columns with way Server and way All both reach the server class.
		ConfigMap<Object, Object> items = generate(rows("INT,STRING,ENUM,INT,FLOAT,BOOL,STRING",
				"key,comment,kind,count,price,sold,name", "All,None,All,Server,All,Server,Server",
				new Object[] { 1001, "x", "Weapon", 5, 1234.567, true, "Sword" },
				new Object[] { 1002, "y", "Armor", 0, 0.5, false, "Shield" }));
		Object sword = items.get(1001);
		assertEquals(1001, get(sword, "getKey"));
		assertEquals("Weapon", get(sword, "getKindField").toString());
		assertEquals(5, get(sword, "getCount"));
		assertEquals(1234.57f, get(sword, "getPrice"));
		assertEquals(true, get(sword, "getSold"));
		assertEquals("Sword", get(sword, "getName"));
		Object shield = items.get(1002);
		assertEquals("Armor", get(shield, "getKindField").toString());
		assertEquals(0, get(shield, "getCount"));
		assertEquals(false, get(shield, "getSold"));
		assertNull(items.get(1003));
	}

	@Test
	public void generatedRefEnumColumnCompiles() throws Exception {
		// The generated getter uses the Java enum named in RefEnum, so the extra source declares
		// FBPlatform in the generated package. The key column is STRING, so the row is looked up
		// as "a".
		ConfigMap<Object, Object> items = generate(rows("STRING,STRING,RefEnum(java:FBPlatform,cs:FBPlatform)",
				"key,comment,platform", "All,None,Server", new Object[] { "a", "", "IOS" }),
				"package com.rw.config.shop; enum FBPlatform { ANDROID, IOS }");
		assertEquals("IOS", get(items.get("a"), "getPlatform").toString());
	}
}
