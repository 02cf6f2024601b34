/*
 * Runs ConvertCSV.main as a command and checks where its CSV output lands. The first test passes a
 * missing path, a text file, one workbook and a folder holding another. It points user.dir at the
 * temp folder, captures System.out, and expects a message for each bad argument and one CSV per
 * sheet under gen/<book name>/. The second test runs main through a loader that, like a jar's, has
 * no resource for the root folder, and expects the same output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvezo.util.excel.Books;

public class ConvertCSVTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsFilesAndFoldersUnderGen() throws Exception {
		Object[][] rows = Books.rows("INT,STRING,STRING", "key,comment,name", "None,None,All",
				new Object[] { 1, "x", "Tom" });
		File one = Books.write(new File(tmp.getRoot(), "in/one.xlsx"), "Sheet1", rows);
		File dir = Books.write(new File(tmp.getRoot(), "dir/two.xlsx"), "Sheet1", rows).getParentFile();
		File missing = new File(tmp.getRoot(), "missing.xlsx"), txt = tmp.newFile("notes.txt");
		String userDir = System.getProperty("user.dir");
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The test expects gen under the folder that user.dir names. The finally block puts
		// user.dir and System.out back even when main throws.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ConvertCSV.main(new String[] { missing.getPath(), txt.getPath(), one.getPath(), dir.getPath() });
		} finally {
			System.setOut(stdout);
			System.setProperty("user.dir", userDir);
		}
		String log = printed.toString("UTF-8");
		assertTrue(log.contains("file not exists:" + missing.getAbsolutePath()));
		assertTrue(log.contains(txt.getAbsolutePath() + "is not a excel file(*.xlsx)"));
		File gen = new File(tmp.getRoot(), "gen");
		// The comment column comes out empty, rows end in CRLF, and the last row has no line
		// break.
		assertEquals("key,comment,name\r\n1,,Tom", new String(Files.readAllBytes(new File(gen, "one/Sheet1.csv").toPath()), "UTF-8"));
		assertTrue(new File(gen, "two/Sheet1.csv").exists());
	}

	@Test
	public void runsFromAJar() throws Exception {
		File one = Books.write(new File(tmp.getRoot(), "one.xlsx"), "Sheet1",
				Books.rows("INT,STRING", "key,comment", "None,None", new Object[] { 1, "" }));
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++)
			urls[i] = new File(path[i]).toURI().toURL();
		// as a jar's loader, it finds no resource for the root folder
		ClassLoader jar = new URLClassLoader(urls, null) {
			@Override
			public URL getResource(String name) {
				return name.isEmpty() ? null : super.getResource(name);
			}
		};
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", tmp.getRoot().getPath());
		try {
			// This goes through reflection because the ConvertCSV loaded here, with a null parent,
			// is a separate class from the one the test links to.
			jar.loadClass("ConvertCSV").getMethod("main", String[].class).invoke(null, (Object) new String[] { one.getPath() });
		} finally {
			System.setProperty("user.dir", userDir);
		}
		assertTrue(new File(tmp.getRoot(), "gen/one/Sheet1.csv").exists());
	}
}
