/*
 * Loads Excel workbooks in either the binary or the XML format into an in-memory model of books,
 * sheets, rows and cells. Every sheet is read with a fixed header layout: row 0 holds
 * descriptions, row 1 types, row 2 field names, row 3 a generation property, and data starts at
 * row 4. While a book is built, each sheet is first normalized, and the workbook is written back
 * over its file when that normalization changed it. Loaded books are kept in a shared map keyed by
 * file name. Registered checkers then read that map through a context object, and generators turn
 * each sheet into a CSV file plus C# and Java source that read that CSV. A stop flag lets a caller
 * end a long load or check run between files or checkers.
 */
package com.ixvezo.util.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.poi.POIXMLException;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.OLE2NotOfficeXmlFileException;
import org.apache.poi.poifs.filesystem.OfficeXmlFileException;
import org.apache.poi.ss.formula.eval.NotImplementedException;
import org.apache.poi.ss.formula.eval.NotImplementedFunctionException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.NumberToTextConverter;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.ixvezo.util.excel.ICell.TYPE;
import com.ixvezo.util.excel.ICheckResult.MSG_LEVEL;
import com.ixvezo.util.excel.IFieldDefinition.FieldType;
import com.ixvezo.util.excel.IFieldProperty.GenerationWay;

/**
 * Callers reach one shared instance through getInstance. The nested model classes are inner
 * classes, so each one is tied to a manager instance. Static code such as normalizeSheet also
 * reports through that shared instance.
 */
public class CheckExcelManager {
	/**
	 * Column 1 is handled apart from the others: normalizeSheet forces its generation property to
	 * None, and GenCSVRec writes it as an empty field in every data row.
	 */
	private static final int CommentColumn = 1;
	private static final String JavaHelperClassPostfix = "Config";
	private static final String EnumFieldPostfix = "Field";
	/**
	 * Sheet row index 1 is the type row. Its cell count sets how many columns normalizeSheet scans
	 * and how many fields TableDef defines.
	 */
	private static final int TYPE_DEF_ROW_NUM = 1;
	
	/**
	 * Keyed by the bare file name, not the path. A second file with the same name in another
	 * folder gets the cached book back from Load without being read.
	 */
	private HashMap<String, IBook> bookmapping = new HashMap<String, IBook>();
	/**
	 * Maps "book::sheet" to a map from field name to the set of distinct non-blank values in that
	 * column's data rows. createCache fills it lazily, and clearLoadedExcels drops it together
	 * with the books.
	 */
	private HashMap<String, HashMap<String, HashSet<String>>> fieldValueCaches = new HashMap<String, HashMap<String, HashSet<String>>>();
	/**
	 * Check runs the checkers in the order they were registered.
	 */
	private LinkedList<IDataChecker> checkers =  new LinkedList<IDataChecker>();
	/**
	 * LoadExcel resets this before building a book. normalizeSheet sets it on the shared instance
	 * whenever it edits a sheet, and saveWorkbook writes the file only while it is true.
	 */
	private boolean changed;

	/**
	 * Load(Enumeration), the public LoadDir and GenCSV(String, Enumeration) clear it at their
	 * start. Load(File), saveWorkbook and the checker loop in Check test it, so a stop takes
	 * effect at the next file, save or checker, not in the middle of one.
	 */
	private boolean stopRunning;
	public void stopRunning(){
		stopRunning = true;
	}
	/**
	 * Returns the instance created in the static field below. normalizeSheet and
	 * ExcelCheckerContext.checkExists go through the same instance, so state they touch lives
	 * there.
	 */
	public static CheckExcelManager getInstance() {
		return checkExcelManager;
	}
	
	/**
	 * Each constant supplies the file-name filter for its kind. Load and GenCSV(File) use the Xls
	 * filter to choose which reader to try first, and GenCSVDir uses the Xlsx filter to pick its
	 * files.
	 */
	public enum ExcelFileType{
		AllExcel{
			@Override
			public FilenameFilter getFilter(){
				return new ExcelFileFilter();
			}
		},Xls{
			@Override
			public FilenameFilter getFilter(){
				return new XLSFileFilter();
			}
		},Xlsx{
			@Override
			public FilenameFilter getFilter(){
				return new XLSXFileFilter();
			}
		};
		public abstract FilenameFilter getFilter();
	}

	private static CheckExcelManager checkExcelManager = new CheckExcelManager();

	/**
	 * The same rule as EnumValueRegex written in words, used only inside error messages.
	 */
	private static final String ValidEnumValueDesc = "start with alphabet,after alphabets or numbers or underline";
	/**
	 * A letter first, then any mix of letters, digits and underscores. For example "Fire_2"
	 * matches, but "2Fire" and "_a" do not.
	 */
	private static final String EnumValueRegex = "[a-zA-Z]([a-zA-Z_]|\\d)*";
	private static final Pattern EnumValueRegexPat = Pattern.compile(EnumValueRegex);

	/**
	 * matches() has to cover the whole string, so surrounding spaces would fail. TableDef trims
	 * each value before calling this.
	 */
	private static boolean isValidEnumVal(String enumval){
		Matcher m = EnumValueRegexPat.matcher(enumval);
		return m.matches();
	}
	/**
	 * Turns a cell into text. Numeric, boolean and string cells are handled, and so is a formula
	 * whose cached result is one of these. A null cell, a blank or error cell, or a read that
	 * throws gives null. Problems are added to errResult rather than thrown. cellXLSX is the
	 * matching cell from the XSSF view of the same file, or null for binary workbooks.
	 */
	private static String getValue(Cell cell,LinkedList<ICheckResult> errResult,XSSFCell cellXLSX){
		if (cell == null) return null;
		int currentType = cell.getCellType();
		String v = null;
	
		try {
			// A formula is not evaluated here. Its cached result type decides the branch, so the
			// text comes from the value last saved in the file.
			if (currentType == Cell.CELL_TYPE_FORMULA) {
				currentType = cell.getCachedFormulaResultType();
			}
			if (currentType == Cell.CELL_TYPE_NUMERIC) {
				// xlsx cells give their raw stored text, others their number as text
				if (cellXLSX != null) {
					// The raw value is the text stored in the file, so it is not reformatted
					// through a double.
					v = cellXLSX.getRawValue();
				} else {
					// The same text as Excel shows, without changing the cell.
					v = NumberToTextConverter.toText(cell.getNumericCellValue());
				}
			} else if (currentType == Cell.CELL_TYPE_BOOLEAN) {
				// Booleans become "true" or "false".
				v = String.valueOf(cell.getBooleanCellValue());
			} else if (currentType == Cell.CELL_TYPE_STRING) {
				v = cell.getStringCellValue();
			}
		}catch(Exception e){
			// The message records the cell text, its raw type and its zero-based row and column.
			errResult.add(SimpleResult.ERROR("exception in evaluating cell:" + cell
					+ ";type=" + cell.getCellType() + ",(" + cell.getRowIndex()
					+ "," + cell.getColumnIndex() + ")"));
			errResult.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
			// Formula evaluation can wrap the real error. One level is unwrapped so the missing
			// function's name can be reported.
			if(e instanceof NotImplementedException){
				if (e.getCause() != null)
					e = (Exception)e.getCause();
			}
			if (e instanceof NotImplementedFunctionException){
				NotImplementedFunctionException nie = (NotImplementedFunctionException)e;
				errResult.add(SimpleResult.ERROR("Not Implemented Function:"+nie.getFunctionName()));
			}
		}
		// On an exception v keeps whatever it held, which is null unless the failure came after
		// the assignment.
		return v;
	}

	/**
	 * Returns the cached book for this file name without touching the disk, or null once a stop
	 * was requested. Otherwise it opens the workbook, builds the model through LoadExcel (which
	 * may rewrite the file) and caches the result. Opening errors propagate as IOException.
	 */
	IBook Load(File excelFile,LinkedList<ICheckResult> errResult) throws IOException{
		if (stopRunning) return null;
		IBook book = this.bookmapping.get(excelFile.getName());
		if (book != null) return book;
		
		// The finally block closes whichever stream the variable holds at that point. The first
		// stream is closed explicitly before a retry reopens the file.
		InputStream is = new FileInputStream( excelFile );
		Workbook workbook;
		XSSFWorkbook refBook = null; 

		// A ".xls" name is tried as HSSF first, and XML content is retried as XSSF. Any other name
		// is tried as XSSF first. A retry reads the file again from its start.
		try {
			// The filter looks only at the name, so no directory is passed.
			if (ExcelFileType.Xls.getFilter().accept(null, excelFile.getName())) {
				try {
					workbook = new HSSFWorkbook(is);
				}catch (OfficeXmlFileException e) {
					is.close();
					is = new FileInputStream( excelFile );
					// refBook is set only when the XSSF reader succeeds. It is passed down so that
					// cells can give their raw stored text and A1-style references; binary
					// workbooks pass null.
					refBook = new XSSFWorkbook(is);
					workbook = refBook;
				}
			}else{
				try {
					refBook = new XSSFWorkbook(is);
					workbook = refBook; 
				}catch(POIXMLException | OLE2NotOfficeXmlFileException e) {
					is.close();
					is = new FileInputStream( excelFile );
					workbook = new HSSFWorkbook(is);
				}
			}
		} finally {
			is.close();
		}
		// Only a book that was built is cached. A failed file is read again on the next Load.
		book = LoadExcel(excelFile, workbook, errResult, refBook);
		if (book != null)
			bookmapping.put(excelFile.getName(), book);
		return book;
	}
	
	/**
	 * Resets the changed flag, builds the book model (which normalizes every sheet and may set the
	 * flag again), saves the workbook if it changed and closes it. If construction throws, the
	 * error is recorded, nothing is saved and null is returned.
	 */
	IBook LoadExcel(File excelFile, Workbook workbook,
			LinkedList<ICheckResult> errResult,XSSFWorkbook refBook)
			throws IOException {
		IBook result = null;
		// This must happen before XLSBook runs; otherwise a flag left over from an earlier book
		// could trigger a save of this one.
		this.setChanged(false);
		try{
			result = new XLSBook(workbook, excelFile, errResult,refBook);
		}catch(Exception e){
			errResult.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
			e.printStackTrace();
			return null;
		}
		// The write happens before close, so the saved file carries any deleted empty rows and any
		// added property row.
		saveWorkbook(excelFile, workbook,errResult);
		errResult.add(SimpleResult.INFO("Load book[" + result.getName() + "] success"));
		workbook.close();
		return result;
	}
	
	/**
	 * Overwrites the source file with the in-memory workbook. A write failure is reported in the
	 * result list and not thrown, so the load still succeeds.
	 */
	private void saveWorkbook(File excelFile,Workbook workbook,LinkedList<ICheckResult> result){
		if (stopRunning) return;
		if (!this.isChanged()) return;
		try {
			FileOutputStream os = new FileOutputStream(excelFile);
			workbook.write(os);
			os.close();
			result.add(SimpleResult.INFO("Save book[" + excelFile.getAbsolutePath() + "] success"));
		} catch (Exception e) {
			result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
		}
	}
	

	/**
	 * Delegates to the enumeration overload, so the same per-file rules apply.
	 */
	public LinkedList<ICheckResult> Load(String [] fileList){
		return this.Load(StringEnumeration.Create(fileList));
	}

	/**
	 * Missing paths and directories are skipped without a message. An IOException from one file is
	 * recorded and the loop continues with the next file.
	 */
	public LinkedList<ICheckResult> Load(Enumeration<File> fileList){
		stopRunning = false;
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		while(fileList.hasMoreElements()) {
			File file = fileList.nextElement();
			if (file.exists()&&(!file.isDirectory())){
				try {
					result.add(SimpleResult.INFO("Loading "+file.getAbsolutePath()));
					this.Load(file,result);
				} catch (IOException e) {
					result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
				}
			}
		}
		return result;
	}
	
	/**
	 * Clears the stop flag once; the recursive overload below never resets it, so a stop also ends
	 * the loading of the files still to come.
	 */
	public LinkedList<ICheckResult> LoadDir(String dirPath,boolean recursive,ExcelFileType ftype) throws IOException{
		stopRunning = false;
		return LoadDir(new File(dirPath),recursive,ftype.getFilter());
	}

	/**
	 * Collects results from subfolders into the same list. After a stop, Load(File) returns null
	 * for every remaining file.
	 */
	LinkedList<ICheckResult> LoadDir(File dir,boolean recursive,FilenameFilter filter) throws IOException{
		LinkedList<ICheckResult> errResult = new LinkedList<ICheckResult>();
		if (dir.isDirectory()) {
			// the filter goes by the name, so subfolders are listed without it
			File[] flist = dir.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					if (recursive)
						errResult.addAll(LoadDir(flist[i], recursive,filter));
					continue;
				}
				// Only file names passing the filter are loaded; subfolders were handled above.
				if (filter.accept(dir, flist[i].getName()))
					this.Load(flist[i],errResult);
			}
		}else{
			errResult.add(SimpleResult.INFO(dir.getAbsolutePath()+" is not a directory"));
		}
		return errResult;
	}
	
	/**
	 * Checkers see every book in the cache, including books loaded by earlier calls, not only the
	 * files passed here.
	 */
	public LinkedList<ICheckResult> Check(Enumeration<File> files){
		LinkedList<ICheckResult> result = this.Load(files);
		result.addAll(Check());
		return result;
	}
	
	/**
	 * Builds a fresh context over the current book map on each call. A checker that throws is
	 * recorded and the next one still runs, a null result is ignored, and a stop request ends the
	 * loop before the next checker.
	 */
	public LinkedList<ICheckResult> Check(){
		LinkedList<ICheckResult> allResult = new LinkedList<ICheckResult>();
		ExcelCheckerContext context = new ExcelCheckerContext(bookmapping);
		
		for(IDataChecker checker:checkers){
			try{
				if (stopRunning) break;
				LinkedList<ICheckResult> oneResult = checker.doCheck(context);
				if (oneResult!=null)
					allResult.addAll(oneResult);
			}catch(Exception e){
				allResult.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR,e));
				continue;
			}
		}
		return allResult;
	}
	
	/**
	 * Null is ignored. The same checker can be added twice, and it then runs twice.
	 */
	public void RegisterChecker(IDataChecker checker){
		if(checker!=null){
			checkers.add(checker);
		}
	}
	
	/**
	 * Each entry reads "description:canonical class name". An anonymous checker class has no
	 * canonical name, so that part reads "null".
	 */
	public LinkedList<String> getRegisterCheckerNames(){
		LinkedList<String> result = new LinkedList<String>();
		for(IDataChecker checker:checkers){
			result.add(checker.getDescription()+":"+checker.getClass().getCanonicalName());
		}
		return result;
	}
	
	/**
	 * Replaces both maps rather than clearing them. Registered checkers stay. A context created
	 * earlier still holds the old book map.
	 */
	public void clearLoadedExcels(){
		this.bookmapping = new HashMap<String, IBook>();
		this.fieldValueCaches = new HashMap<String, HashMap<String, HashSet<String>>>();
	}
	
	
	/**
	 * On the first query for a book and sheet, the column value sets are built and cached; later
	 * queries reuse them. Values are compared exactly as stored. Any failure, such as an unknown
	 * book, sheet or field name, prints a warning and returns false.
	 */
	public boolean checkExists(String bookName, String sheetName,String fieldName, String fieldValue){
		boolean result = false;
		try{
			HashMap<String, HashSet<String>> cache = 
					this.fieldValueCaches.get(this.indexBookSheetName(bookName, sheetName));
			if (cache == null){
				cache = this.createCache(bookName, sheetName);
			}
			HashSet<String> values = cache.get(fieldName);
			return values.contains(fieldValue);
		}catch (Exception e){
			System.out.println("WARNING:");
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Throws when the sheet is null or the cell does not exist: a row past the end, a null row, or
	 * a column past the row's cell count. An existing cell whose value is null returns null.
	 */
	public static String getCellValue(ISheet sheet,int row,int column) throws InvalidArgumentException{
		String val=null;
		if (sheet == null) throw new InvalidArgumentException("Null sheet argument");
		ICell cell = sheet.getCell(row,column);
		if (cell!=null) 
			val = cell.getValue();
		else
			throw new InvalidArgumentException("Invalid cell index (" + row + "," + column + ") of sheet[" + sheet.getName() + "]");
		return val;
	}

	/**
	 * Builds one value set per defined column from the data rows, then keys each set by its field
	 * name. If two columns share a name, the later column's set replaces the earlier one.
	 */
	private HashMap<String, HashSet<String>> createCache(String bookName,String sheetName){
		ISheet sheet = this.bookmapping.get(bookName).getSheet(sheetName);
		ITableDefinition def = sheet.getDefinition();
		HashSet<String> [] colValue = new HashSet[def.getFieldCounts()];
		for (int i = 0; i < def.getFieldCounts();++i){
			colValue[i] = new HashSet<String>();
		}
		HashMap<String, HashSet<String>> fieldValueMap = new HashMap<String, HashSet<String>>();
		// Starts at 4 because rows 0 to 3 are the header.
		for (int i = 4; i < sheet.getRowCount();++i){
			IRow row = sheet.getRow(i);
			if (row == null) continue;
			// The bound is the smaller of the field count and the row's cell count, so neither the
			// value sets nor the row are indexed past their end.
			int count = Math.min(def.getFieldCounts(), row.getCellCounts());
			for (int j = 0; j < count;++j){
				// Blank and whitespace-only values are left out, but stored values keep their
				// original spacing.
				if (row.getCell(j)==null||row.getCell(j).getValue()==null||row.getCell(j).getValue().trim().isEmpty()) continue;
				colValue[j].add(row.getCell(j).getValue());
			}
		}
		for (int i = 0 ; i < def.getFieldCounts(); ++i){
			fieldValueMap.put(def.getField(i).getName(), colValue[i]);
		}
		this.fieldValueCaches.put(indexBookSheetName(bookName, sheetName), fieldValueMap);
		return fieldValueMap;
	}
	
	/**
	 * For example book "Items" and sheet "Weapon" give "Items::Weapon".
	 */
	private String indexBookSheetName(String bookName,String sheetName){
		return bookName+"::"+sheetName;
	}
	/**
	 * Edits the POI sheet in three steps: it removes rows whose scanned cells are all blank,
	 * forces the comment column's property to None, and rebuilds row 3 when it is missing or
	 * unreadable. Every edit sets the shared changed flag so LoadExcel saves the file.
	 */
	private static void normalizeSheet(Sheet sheet,LinkedList<ICheckResult> errResult,XSSFSheet refSheet){
		errResult.add(SimpleResult.INFO("checking sheet[" + sheet.getSheetName() + "]"));
		// Without a type row the column count is unknown, so the sheet only gets a warning and is
		// left untouched.
		if (sheet.getPhysicalNumberOfRows() < 1 || sheet.getRow(TYPE_DEF_ROW_NUM) == null){
			errResult.add(SimpleResult.WARNING("incomplete table header of sheet:"+sheet.getSheetName()));
			return;
		}
		// Counts the cells physically present in the type row. For example, a type row with cells
		// in columns 0 to 5 and none missing gives 6.
		int count = sheet.getRow(TYPE_DEF_ROW_NUM).getPhysicalNumberOfCells();
		LinkedList<Integer> nullRows = new LinkedList<Integer>();
		LinkedList<Row> deleteList = new LinkedList<Row>();
		// Header rows are scanned as well, so a header row whose scanned cells are all blank is
		// deleted too.
		for (int i=0; i <= sheet.getLastRowNum();++i){
			Row row = sheet.getRow(i);
			
			if (row!=null){
				XSSFRow refRow = null;
				if (refSheet != null) {
					refRow =  refSheet.getRow(i);
				}
				boolean emptyRow = true;
				for (int j=0;j < count;++j){
					Cell cell = row.getCell(j);
					try {
						XSSFCell refCell = null;
						if (refRow != null) {
							refCell = refRow.getCell(j);
						}
						String val = getValue(cell,errResult,refCell);
						// A row counts as non-empty as soon as one scanned cell has non-blank
						// text.
						if (val!=null&&(!val.trim().isEmpty())){
							emptyRow = false;
						}
					}catch(Exception e){
						emptyRow = false;
					}
				}
				// Rows are only collected here and removed after the scan, so the scan walks an
				// unchanged sheet.
				if (emptyRow){
					deleteList.add(row);
				}
	
			}else{
				// Gaps in the row numbering are reported and skipped.
				errResult.add(SimpleResult.INFO("null row:"+i));
				nullRows.add(i);
			}
		}
		if (deleteList.size() > 0){
			checkExcelManager.setChanged(true);
			errResult.add(SimpleResult.INFO("some row of sheet["+sheet.getSheetName()+"] is empty, they will be deleted!"));
		}
		for(Row row:deleteList){
			errResult.add(SimpleResult.INFO("delete row:"+row.getRowNum()));
			// removeRow does not shift later rows up. A deleted row leaves a gap, so an all-blank
			// row 3 is null afterwards and gets rebuilt below.
			sheet.removeRow(row);
		}
		boolean propertyOk = true;
		// Row 3 is read after the deletions.
		Row row3 = sheet.getRow(3);
		XSSFRow refRow3 = null;
		if (refSheet != null)  refRow3 = refSheet.getRow(3);
		if (row3 != null) {
			for (int i=0; i < count;++i){
				Cell cell = row3.getCell(i);
				try{
					XSSFCell refCell = null;
					if (refRow3!=null) refCell = refRow3.getCell(i);
					String prostr = getValue(cell,errResult,refCell);
					// Any exception while reading or parsing a property cell marks the whole row
					// as bad and ends the scan.
					GenerationWay way = GenerationWay.parse(prostr);
					// For example, "All" in column 1 is rewritten as "None".
					if (i == CommentColumn){
						if (way!=GenerationWay.NONE){
							cell.setCellValue("None");
							checkExcelManager.setChanged(true);
						}
					}
				}catch(Exception e){
					propertyOk = false;
					break;
				}
			}
		}
		// Runs when row 3 is missing, including when it was just deleted as empty, or when one of
		// its cells failed to parse.
		if ((row3 == null) || (!propertyOk)){
			// This shifts rows 3 to last down by one to free row 3. For example, with 4 as the last
			// row number, rows 3 and 4 move to 4 and 5. With no row past 2 there is nothing to move.
			if (3 <= sheet.getLastRowNum()){
				sheet.shiftRows(3,sheet.getLastRowNum(),1);
			}
			// Columns 0 and 1 default to None and every other column to All. For example, a count
			// of 4 gives None, None, All, All.
			row3 = sheet.createRow(3);
			for (int i = 0; i < count;++i){
				Cell cell = row3.createCell(i);
				cell.setCellType(Cell.CELL_TYPE_STRING);
				cell.setCellValue(i != CommentColumn && i!=0 ? "All": "None");
			}
			errResult.add(SimpleResult.INFO("Field Property Row is added"));
			checkExcelManager.setChanged(true);
		}
	}


	public boolean isChanged() {
		return changed;
	}

	void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Loading alone normalizes the sheets and writes changed files back, so upgrading books is a
	 * Load.
	 */
	public LinkedList<ICheckResult> UpgradeBooks(Enumeration<File> elements) {
		return Load(elements);
	}
	
	/**
	 * Writes a getter for one field. A plain field "level" gives "public <type> getLevel() {
	 * return level; }". An ENUM field "kind" gives getKindField returning kindField. An ExoticEnum
	 * field is typed with and returns the java: type name plus "Field", but its getter keeps the
	 * column's normalized name.
	 */
	private void      genJavaGetter(IFieldDefinition fdef,IWriter writer){
		FieldType fieldType = fdef.getFieldType();
		writer.write("  public ");
		String fieldName = fdef.getName();
		// a RefEnum column's type and field are named after its java: type
		if (fieldType == FieldType.ExoticEnum) fieldName = fdef.getRefEnumJAVA();
		// toJavaType is given the field name, or the java: type name for an ExoticEnum column, and
		// its result is written as the return type.
		writer.write(fieldType.Logic().toJavaType(fieldName));
		writer.write(" get");
		writer.write(fdef.getNormalizedName());
		if (fieldType == FieldType.ENUM) writer.write(EnumFieldPostfix);
		writer.write("() {\n");
		writer.write("    return ");
		writer.write(fieldName);
		if (fieldType == FieldType.ENUM || fieldType == FieldType.ExoticEnum) writer.write(EnumFieldPostfix);
		writer.write(";\n");
		writer.write("  }\n");
	}

	/**
	 * Writes a class named after the table plus "Config" that extends ConfigMap with the key's
	 * wrapper type and the table class. It gets a lazy static singleton and a constructor that
	 * takes its helper from the table class's LoadCfg, which GenerateJavaStoreClass emits, so both
	 * files must be generated together.
	 */
	void GenJavaHelperClass(String packageName,String clsName,ITableDefinition def,IWriter writer) throws InvalidArgumentException{
		if (def==null) throw new InvalidArgumentException("can not find definition for table:" + clsName);
		IFieldDefinition keyField = def.getField(0);
		FieldType keyFieldType = keyField.getFieldType();
		String helperClsName = clsName + JavaHelperClassPostfix;
		String keyFieldName = keyField.getName();
		String keyWrapperType = keyFieldType.Logic().JavaObjWrapperType(keyFieldName);
		// The enum is nested in the table class, so its name is qualified, for example
		// Item.<wrapper type>.
		if (keyFieldType== FieldType.ENUM){
			keyWrapperType = clsName+"."+keyWrapperType;
		}
		String keyCfgTypePair = "<" + keyWrapperType + ","+clsName+ ">";
		
		// With a null package no package line is written.
		if (packageName != null) {
			writer.write("package ");
			writer.write(packageName);
			writer.write(";\n\n");
		}
		writer.write("import com.rw.config.ConfigMap;\n\n");

		writer.write("public class "+helperClsName+" extends ConfigMap"+keyCfgTypePair+"{\n");

		writer.write("\tprivate\tstatic "+helperClsName+" instance;\n");
		writer.write("\tpublic static "+helperClsName+" getInstance() {\n");
		writer.write("\t\tif (instance == null)\n");
		writer.write("\t\t\tinstance = new "+helperClsName+"();\n");
		writer.write("\t\treturn instance;\n");
		writer.write("\t}\n");
		writer.write("\tprotected "+helperClsName+"() {\n");
		writer.write("\t\tsuper();\n");
		writer.write("\t\thelper = "+clsName+".LoadCfg();\n");
		
		writer.write("\t}\n");
		writer.write("\tpublic void loadIndex(){}\n");
		writer.write("\tpublic void unloadIndex(){}\n");
		writer.write("}\n");
	}
		

	/**
	 * Writes the server-side table class: fields and getters for columns whose property is SERVER
	 * or ALL, a constructor reading a CSVRecord by column index, and a nested ConfigHelper that
	 * loads the table's CSV from the class path, keyed by column 0 and exposed through LoadCfg.
	 */
	void GenerateJavaStoreClass(String packageName,String clsName,ITableDefinition def,IWriter writer) throws InvalidArgumentException{
		if (def==null) throw new InvalidArgumentException("can not find definition for table:" + clsName);
		IFieldDefinition keyField = def.getField(0);
		FieldType keyFieldType = keyField.getFieldType();
		
		if (packageName != null) {
			writer.write("package ");
			writer.write(packageName);
			writer.write(";\n\n");
		}
		writer.write("import java.util.HashMap;\n");
		writer.write("import org.apache.commons.csv.CSVRecord;\n");
		writer.write("import com.rw.config.ConfigMemHelper;\n");
		writer.write("import com.rw.config.ConvertionUtil;\n\n");
		writer.write("public class "+clsName+"\n{\n");
		
		for (int i=0; i<def.getFieldCounts();++i){
			IFieldDefinition fdef = def.getField(i);
			if (fdef!=null&&((fdef.getProperty().getGenWay() == GenerationWay.SERVER)||
				(fdef.getProperty().getGenWay() == GenerationWay.ALL))){
				genJavaFieldDef(writer,fdef);
			}else if (i==0&&fdef!=null&&keyFieldType==FieldType.ENUM){
				this.genJavaEnumDef(writer, false, keyField);
			}
		}
			
		writer.write("\n");
		for (int i=0; i<def.getFieldCounts();++i){
			IFieldDefinition fdef = def.getField(i);
			if (fdef!=null && ((fdef.getProperty().getGenWay() == GenerationWay.SERVER)||
				(fdef.getProperty().getGenWay() == GenerationWay.ALL))){
				genJavaGetter(fdef,writer);

			}
		}
		// Each field reads the CSV column with the same index as its sheet column. This works
		// because GenCSVRec writes every column in place, with column 1 written empty.
		writer.write("  protected "+clsName+"(CSVRecord csvRecord) {\n");
		writer.write("    int columnSize = csvRecord.size();\n");
		for (int i=0; i<def.getFieldCounts();++i){
			IFieldDefinition fdef = def.getField(i);
			if (fdef!=null && ((fdef.getProperty().getGenWay() == GenerationWay.SERVER)||
				(fdef.getProperty().getGenWay() == GenerationWay.ALL))){
				genJavaFieldInit(fdef,i,writer);
			}
		}
		writer.write("  }\n");

		// The package becomes a class-path folder, for example package a.b and class Weapon give
		// "a/b/Weapon", and ".csv" is appended below.
		String csvFileName = packageName.replace(".", "/")+"/"+clsName;
		String fieldName = keyField.getName();
		String keyWrapperType = keyFieldType.Logic().JavaObjWrapperType(fieldName);
		String keyParser;
		// An ENUM key uses the parser emitted by genJavaEnumDef. Any other key uses a
		// ConvertionUtil parser named after its wrapper type.
		if (keyFieldType==FieldType.ENUM){
			keyParser = "EnumParser_"+fieldName;
		}else{
			keyParser = "ConvertionUtil."+keyWrapperType+"KeyParser";
		}
		String keyCfgTypePair = "<" + keyWrapperType + ","+clsName+ ">";
		writer.write("\tprivate static class ConfigHelper extends ConfigMemHelper"+keyCfgTypePair+"{\n");
		writer.write("\t\t@Override\n");
		writer.write("\t\tprotected HashMap"+keyCfgTypePair+" initDict() {\n");
		writer.write("\t\t\tHashMap"+keyCfgTypePair+" dict = ConvertionUtil.LoadConfig("+clsName+".class.getClassLoader(), \""+csvFileName+".csv\" ,\n");
		writer.write("\t\t\t\t\tnew ConvertionUtil.Constructor"+keyCfgTypePair+"() {\n");
		writer.write("\t\t\t\t\t\t@Override\n");
		writer.write("\t\t\t\t\t\tpublic "+clsName+" build("+keyWrapperType+" key, CSVRecord rec) {\n");
		writer.write("\t\t\t\t\t\t\treturn new "+clsName+"(rec);\n");
		writer.write("\t\t\t\t\t\t}\n");
		writer.write("\t\t\t\t\t}, "+keyParser+");\n");
		writer.write("\t\t\treturn dict;\n");
		writer.write("\t\t}\n");
		writer.write("\t}\n");
	
		writer.write("\tprivate static ConfigHelper helper;\n");
		writer.write("\tpublic static ConfigMemHelper"+keyCfgTypePair+" LoadCfg(){\n");
		writer.write("\t\tif (helper == null) helper = new ConfigHelper();\n");
		writer.write("\t\treturn helper;\n");
		writer.write("\t}\n");
		writer.write("}");
	}

	/**
	 * Writes, for example, "kindField = ConvertionUtil.parse(csvRecord, 3, columnSize,
	 * null,EnumParser_kind);" for an enum; a RefEnum column names its java: type in place of kind.
	 * For other types it calls parse followed by the Java type name, with no parser argument.
	 */
	private void genJavaFieldInit(IFieldDefinition fdef,int index,IWriter writer){
		// For an ExoticEnum column the java: type name replaces the column name, so the field and
		// parser names follow that type.
		String fieldName = fdef.getName();
		FieldType fieldType = fdef.getFieldType();
		boolean isEnum = fieldType == FieldType.ENUM || fieldType == FieldType.ExoticEnum;
		if (fieldType == FieldType.ExoticEnum) fieldName = fdef.getRefEnumJAVA();
		writer.write("    ");
		writer.write(fieldName);
		if (isEnum) writer.write(EnumFieldPostfix);
		writer.write(" = ConvertionUtil.parse");
		// Non-enum values use a parse method named after the Java type and need no parser
		// argument.
		if (!isEnum)
			writer.write(fieldType.Logic().toJavaType(fieldName));
		writer.write("(csvRecord, ");
		writer.write(String.valueOf(index));
		writer.write(", columnSize");
		if (isEnum){
			writer.write(", null,");
			writer.write("EnumParser_");
			writer.write(fieldName);
		}
		writer.write(");\n");
	}

	/**
	 * Enum columns get their type, parser and field from genJavaEnumDef. Other columns get
	 * "private final <type> name; //description" on one line.
	 */
	private void genJavaFieldDef(IWriter writer,IFieldDefinition fdef){
		if ((fdef.getFieldType() == FieldType.ENUM)||(fdef.getFieldType()==FieldType.ExoticEnum)){
			genJavaEnumDef(writer, true, fdef);
		}else{
			writer.write("  private final ");
			String fieldName = fdef.getName();
			writer.write(fdef.getFieldType().Logic().toJavaType(fieldName));
			writer.write(" ");
			writer.write(fieldName);
			writer.write("; //");
			writer.write(fdef.getDesc());
			writer.write("\n");
		}
	}

	/**
	 * Writes the client-side C# source for one sheet. A namespace CONFIG_<book short name> holds a
	 * partial class with readonly fields for CLIENT or ALL columns, a header list, a constructor
	 * that reads a CSV record, a lookup by field name, and loading and query helpers around a
	 * static dictionary. A second namespace holds a controller that forwards to that class.
	 * rowcount is used only as the dictionary's initial capacity.
	 */
	void GenerateCSharpStoreClass(String name,ITableDefinition def,int rowcount,PrintWriter writer) throws InvalidArgumentException{
		if (def==null) throw new InvalidArgumentException("can not find definition for table:" + name);
		IFieldDefinition keyField = def.getField(0);
		FieldType keyFieldType = keyField.getFieldType();
		String keyType;
		String keyExp;
		// The key type follows column 0: INT keys use int.Parse, ENUM keys use Enum.Parse of the
		// nested enum named after the column, and every other type, ExoticEnum included, is kept
		// as a string.
		if (keyFieldType ==FieldType.INT){
			keyType = FieldType.INT.Logic().toCSharpType(keyField.getName());
			keyExp = "int.Parse(csv[0])";
		}else if (keyFieldType == FieldType.ENUM){
			keyType = keyField.getName();
			keyExp = "("+keyType+")"+"Enum.Parse(typeof("+keyType+"),csv[0])";
		}else{
			keyType = FieldType.STRING.Logic().toCSharpType(keyField.getName());
			keyExp = "csv[0]";
		}
		// For example a book file "Items.xlsx" gives namespace "CONFIG_Items".
		String nsName = "CONFIG_"+def.getSheet().getBook().getShortName();
		
		writer.write("//Generated by ConfigCheckerWin tool. Develop by Morgan.\n");
		writer.write("using System;\n");
		writer.write("using System.IO;\n");
		writer.write("using LitJson;\n");
		writer.write("using ConfigHelper;\n");
		writer.write("using Common;\n");
		writer.write("using LumenWorks.Framework.IO.Csv;\n");
		writer.write("using System.Collections.Generic;\n");
		writer.write("\nnamespace ");
		writer.write(nsName);
		writer.write("{\n\n");
		writer.write("using DictionaryEntry = System.Collections.DictionaryEntry;\n");
		// These aliases fix the dictionary's key and value types for the rest of the generated
		// code. An enum key is qualified by the class name.
		writer.write("using Dictionary = System.Collections.Generic.Dictionary<");
		writeKeyFiledType(name, writer, keyFieldType, keyType);
		writer.write(","); writer.write(name); writer.write(">;\n");
		writer.write("using KeyValuePair = System.Collections.Generic.KeyValuePair<");
		writeKeyFiledType(name, writer, keyFieldType, keyType);
		writer.write(","); writer.write(name); writer.write(">;\n\n");
		writer.write("public partial class ");
		writer.write(name);
		writer.write(":MachineBase\n");
		writer.write("{\n");
		for (int i = 0; i < def.getFieldCounts(); ++i) {
			IFieldDefinition fdef = def.getField(i);
			if (fdef != null
					&& ((fdef.getProperty().getGenWay() == GenerationWay.CLIENT) || (fdef
							.getProperty().getGenWay() == GenerationWay.ALL))) {
				FieldType fieldType = fdef.getFieldType();
				// The enum type is emitted just before the field that uses it.
				if (fieldType == FieldType.ENUM)
					this.genCSharpEnumDef(writer, fdef);
				writer.write("  public readonly ");
				String fieldName = fdef.getName();
				if (fieldType == FieldType.ENUM) {
					writer.write(fieldName);
				} else if (fieldType == FieldType.ExoticEnum) {
					writer.write(fdef.getRefEnumCS());
				} else {
					writer.write(fieldType.Logic().toCSharpType(fieldName));
				}
				writer.write(" ");
				writer.write(fieldName);
				if (fieldType == FieldType.ENUM)
					writer.write(EnumFieldPostfix);
				writer.write("; //");
				writer.write(fdef.getDesc());
				writer.write("...\n");
			}
		}
		writer.write("\n");
		writer.write("\t\tpublic static string[] Headers{\n");
		writer.write("\t\t\tget{\n");
		writer.write("\t\t\t\tstring[] headers = {");
		
		// The header list covers every defined column, whatever its generation property, and ENUM
		// names get the Field suffix. For example, columns id, kind (ENUM) and name give
		// "id","kindField","name".
		for (int i = 0; i < def.getFieldCounts(); ++i) {
			IFieldDefinition fdef = def.getField(i);
			if (fdef != null) {
				String fieldName = fdef.getName();
				if (fdef.getFieldType()==FieldType.ENUM){
					fieldName=fieldName+EnumFieldPostfix;
				}
				if (i > 0){
					writer.write(",");
				}
				writer.write("\"");
				writer.write(fieldName);
				writer.write("\"");
			}
		}
		writer.write("};\n");
		writer.write("\t\t\t\treturn headers;\n");
		writer.write("\t\t\t}\n");
		writer.write("\t\t}\n");
		writer.write("\n");
		writer.write("  private ");
		writer.write(name);
		writer.write("(CsvReader csv){\n");
		// Each assignment reads the CSV field at the column's own sheet index.
		for (int i = 0; i < def.getFieldCounts(); ++i) {
			IFieldDefinition fdef = def.getField(i);
			if (fdef != null
					&& ((fdef.getProperty().getGenWay() == GenerationWay.CLIENT) || (fdef
							.getProperty().getGenWay() == GenerationWay.ALL))) {
				writer.write("    ");
				GenerateParserExpresionForCSharpByTypeFromCSV("csv", fdef, i, writer);
				writer.write(";\n");
			}
		}
		writer.write("  WhenConstructed();\n");
		writer.write("  }\n\n");
		writer.write("\t\tpublic bool GetByFieldName<T>(string fieldName,out T value)\n");
		writer.write("\t\t{\n");
		writer.write("\t\t\tobject val;\n");
		writer.write("\t\t\tbool result = true;\n");
		// Emits an if/else chain that compares names without regard to case. The closing else sets
		// the default value and false, and a failed cast also returns false.
		for (int i = 0; i < def.getFieldCounts(); ++i) {
			IFieldDefinition fdef = def.getField(i);
			if (fdef != null
					&& ((fdef.getProperty().getGenWay() == GenerationWay.CLIENT) || (fdef
							.getProperty().getGenWay() == GenerationWay.ALL))) {
				String fieldName = fdef.getName();
				if (fdef.getFieldType()==FieldType.ENUM){
					fieldName=fieldName+EnumFieldPostfix;
				}
				writer.write("\t\t\tif (string.Compare(fieldName,\""+fieldName+"\",true) == 0){\n");
				writer.write("\t\t\t\tval = this."+fieldName+";\n");
				writer.write("\t\t\t}else\n");
			}
		}
		writer.write("\t\t\t{\n");
		writer.write("\t\t\t\tval = default(T);\n");
		writer.write("\t\t\t\tresult = false;\n");
		writer.write("\t\t\t}\n");
		writer.write("\t\t\ttry {\n");
		writer.write("\t\t\t\tvalue = (T)val;\n");
		writer.write("\t\t\t} catch (Exception ex) {\n");
		writer.write("\t\t\t\tvalue = default(T);\n");
		writer.write("\t\t\t\tresult = false;\n");
		writer.write("\t\t\t}\n");
		writer.write("\t\t\treturn result;\n");
		writer.write("\t\t}\n\n");
		writer.write("  private static ");
		writer.write(name);
		writer.write(" CreateFrom(CsvReader csv){\n");
		writer.write("  ");
		writer.write(name);
		writer.write(" result = new ");
		writer.write(name);
		writer.write("(csv);\n");
		writer.write("    return result;\n");
		writer.write("  }\n");
		
		writer.write("\n");
		writer.write("\t\tprivate static void CreateByLine(CsvReader csv,Action<string[],CsvReader,int> oneLine){\n");
		writer.write("\t\t\tint rowCount = 0;\n");
		writer.write("\t\t\tcsv.MissingFieldAction = MissingFieldAction.ReplaceByNull;\n");
		writer.write("\t\t\tstring [] headers = csv.GetFieldHeaders();\n");
		writer.write("\t\t\twhile (csv.ReadNextRecord()){\n");
		writer.write("\t\t\t\trowCount++;\n");
		writer.write("\t\t\t\ttry{\n");
		writer.write("\t\t\t\t\toneLine(headers,csv,rowCount);\n");
		writer.write("\t\t\t\t}catch(System.Exception e){\n");
		writer.write("\t\t\t\t\tGameDebug.LogException(e,\"key name={1}, line = {0}\",rowCount,csv[0]);\n");
		writer.write("\t\t\t\t}\n");
		writer.write("\t\t\t}\n");
		writer.write("\t\t}\n");
		writer.write("\t\tpublic static void CreateByMeta(string configName,Action<string[],CsvReader,int> oneLine){\n");
		writer.write("\t\t\tif (oneLine == null) return;\n");
		writer.write("\t\t\tConfigHelper.AutoConfigMgr.UseResouce(configName,delegate(TextReader reader) {\n");
		writer.write("\t\t\t\ttry{\n");
		writer.write("\t\t\t\t\tusing (CsvReader csv  = new CsvReader(reader,AutoConfigMgr.csvFileHasHeader)){\n");
		writer.write("\t\t\t\t\t\tcsv.MissingFieldAction = MissingFieldAction.ReplaceByNull;\n");
		writer.write("\t\t\t\t\t\tCreateByLine(csv,oneLine);\n");
		writer.write("\t\t\t\t\t}\n");
		writer.write("\t\t\t\t}catch(Exception e){\n");
		writer.write("\t\t\t\t\tGameDebug.LogException(e);\n");
		writer.write("\t\t\t\t}\n");
		writer.write("\t\t\t});\n");
		writer.write("\t\t}\n");
		writer.write("\t\tpublic static void CreateByMeta(Action<string[],CsvReader,int> oneLine){\n");
		writer.write("\t\t\tCreateByMeta(cfgfilename,oneLine);\n");
		writer.write("\t\t}\n");
		
		
		// The generated filter helpers skip a row when either predicate returns false.
		writer.write("\t\t//two predicates return false mean to skip current line\n");
		writer.write("\t\tprivate static void CreateOneLine(CsvReader csv,Dictionary dict,Predicate<"+keyType+
				"> keyPred,Predicate<"+name+"> linePred = null){\n");
		writer.write("\t\t\t");
		writer.write(keyType);
		writer.write(" key = ");
		writer.write(keyExp);
		writer.write(";\n");
		writer.write("\t\t\tif (keyPred != null && !keyPred(key)) return;\n");
		writer.write("\t\t\tvar line = CreateFrom(csv);\n");
		writer.write("\t\t\tif (linePred != null && !linePred(line)) return;\n");
		writer.write("\t\t\tdict.Add(key,line);\n");
		writer.write("\t\t}\n");
		
		writer.write("\t\tprivate static Dictionary CreateByFilter(CsvReader csv,Dictionary dict,Predicate<"+keyType+
				"> keyPred,Predicate<"+name+"> linePred = null){\n");
		writer.write("\t\t\tif (keyPred == null && linePred == null) return null;\n");
		writer.write("\t\t\tDictionary result = new Dictionary();\n");
		writer.write("\t\t\tCreateByMeta(delegate(string[] headers, CsvReader lineCsv, int rowCount) {\n");
		writer.write("\t\t\t\tCreateOneLine(lineCsv,result,keyPred,linePred);\n");
		writer.write("\t\t\t});\n");
		writer.write("\t\t\treturn result;\n");
		writer.write("\t\t}\n");
		
		// The dictionary capacity is the sheet's full row count, header rows included.
		writer.write("  //must be UTF-8 encoding without any headers (the first 4 lines must strip from csv)\n");
		writer.write("  public static Dictionary Create(){\n");
		writer.write("    Dictionary result = new Dictionary(");
		writer.write(String.valueOf(rowcount));
		writer.write(");\n");
		writer.write("    CreateByMeta(delegate(string[] headers, CsvReader csv, int rowCount) {\n");
		writer.write("          ");
		writer.write(keyType);
		writer.write(" key = ");
		writer.write(keyExp);
		writer.write(";\n");
		writer.write("          result.Add(key,CreateFrom(csv));\n");
		writer.write("    });\n");
		writer.write("    return result;\n");
		writer.write("  }\n\n");
		ISheet sheet = def.getSheet();
		String bookname = sheet.getBook().getShortName();
		// The path is "Assets/Config/<book short name>/<sheet name>.csv".
		writer.write("  public const string cfgfilename=\"Assets/Config/");
		writer.write(bookname);
		writer.write("/");
		writer.write(sheet.getName());
		writer.write(".csv\";\n");
		writer.write("  private static Dictionary cfgdict = null;\n");
		writer.write("  public static void Load(){\n");
		writer.write("\t  if (cfgdict == null) cfgdict = Create ();\n");
		writer.write("  }\n");
		writer.write("  public static Dictionary UnLoad(){\n");
		writer.write("\t  Dictionary release = cfgdict;\n");
		writer.write("\t  cfgdict = null;\n");
		writer.write("\t  return release;\n");
		writer.write("  }\n\n");
		
		writer.write("  public static void LoadAsyn(Action act){\n");
		writer.write("  \tMultiTasks.UIThreadEventMgr.RunNonUITask(delegate {\n");
		writer.write("  \t\tLoad ();\n");
		writer.write("  \t},delegate(FP.Maybe<Exception> result) {\n");
		writer.write("  \t\tresult.doIfSomething(delegate(Exception arg) {\n");
		writer.write("  \t\t\tGameDebug.LogException(arg);\n");
		writer.write("  \t\t});\n");
		writer.write("  \t\tif (act != null) act();\n");
		writer.write("  \t});\n");
		writer.write("  }\n");

		writer.write("  //will load synchronized (usually in UI thread) if not loaded\n");
		writer.write("  public static ");
		writer.write(name);
		writer.write(" GetByKey(");
		writeKeyFiledType(name, writer, keyFieldType, keyType);
		writer.write(" key){\n");
		writer.write("  \tLoad();\n");
		writer.write("  try{\n");
		writer.write("  \t    if (key == null) return null;\n");
		writer.write("  \t    ");
		writer.write(name);
		writer.write(" value;\n");
		writer.write("  \t    cfgdict.TryGetValue(key,out value);\n");
		writer.write("  \t    return value;\n");
		writer.write("  }catch (Exception e){\n");
		writer.write("  \tGameDebug.LogException(e);\n");
		writer.write("  \treturn null;\n");
		writer.write("  }\n");
		writer.write("  }\n");

		writer.write("\n");
		writer.write("\t//will load synchronized (usually in UI thread) if not loaded\n");
		writer.write("\tpublic static IEnumerable<KeyValuePair> Get(Predicate<KeyValuePair> match){\n");
		writer.write("\t\tLoad();\n");
		writer.write("\t\ttry{\n");
		writer.write("\t\t\treturn cfgdict.Filter(match);\n");
		writer.write("\t\t}catch (Exception e){\n");
		writer.write("\t\t\tGameDebug.LogException(e);\n");
		writer.write("\t\t\treturn null;\n");
		writer.write("\t\t}\n");
		writer.write("\t}\n\n");
		
		writer.write("\t//will load synchronized (usually in UI thread) if not loaded\n");
		writer.write("\tpublic static IEnumerable<");
		writeKeyFiledType(name, writer, keyFieldType, keyType);
		writer.write("> Keys(){\n");
		writer.write("\t\tLoad();\n");
		writer.write("\t\ttry{\n");
		writer.write("\t\t\treturn cfgdict.Keys;\n");
		writer.write("\t\t}catch (Exception e){\n");
		writer.write("\t\t\tGameDebug.LogException(e);\n");
		writer.write("\t\t\treturn null;\n");
		writer.write("\t\t}\n");
		writer.write("\t}\n\n");
		
		writer.write("\t//will load synchronized (usually in UI thread) if not loaded\n");
		writer.write("\tpublic static IEnumerable<");
		writer.write(name);
		writer.write("> Values(){\n");
		writer.write("\t\tLoad();\n");
		writer.write("\t\ttry{\n");
		writer.write("\t\t\treturn cfgdict.Values;\n");
		writer.write("\t\t}catch (Exception e){\n");
		writer.write("\t\t\tGameDebug.LogException(e);\n");
		writer.write("\t\t\treturn null;\n");
		writer.write("\t\t}\n");
		writer.write("\t}\n\n");

		writer.write("}\n");
		writer.write("}\n\n");

		// For example, book "Items" and sheet "Weapon" give "ItemsWeaponController".
		String facName =  def.getSheet().getBook().getShortName() + name+"Controller";
		String qName = nsName+"."+name;
		writer.write("namespace ConfigHelper{\n");
		writer.write("\tinternal partial class ");
		writer.write(facName);
		writer.write(":ConfigController{\n");
		writer.write("\t\tpublic override void Load(){\n");
		writer.write("\t\t\t"+qName+".Load();\n");
		writer.write("\t\t}\n");
		writer.write("\t\tpublic override void UnLoad(){\n");
		writer.write("\t\t\t"+qName+".UnLoad();\n");
		writer.write("\t\t}\n");
		writer.write("\t\tpublic override string name {get{\n");
		writer.write("\t\t\t\treturn "+qName+".cfgfilename;\n");
		writer.write("\t\t\t}\n");
		writer.write("\t\t}\n");
		writer.write("\t\tpublic override void CreateByMeta(string configName,Action<string[],CsvReader,int> oneLine){\n");
		writer.write("\t\t\t"+qName+".CreateByMeta(configName,oneLine);\n");
		writer.write("\t\t}\n");
		writer.write("\t}\n");
		writer.write("\tpublic partial class CSVConfigCollection{\n");
		writer.write("\t\t\t"+facName+" "+facName+"Instance = new "+facName+"();\n");
		writer.write("\t}\n");
		writer.write("}\n");
	}
	
	/**
	 * Qualifies an enum key type with the class that nests it, for example "Weapon.kind". Other
	 * key types are written unchanged.
	 */
	private void writeKeyFiledType(String name, PrintWriter writer,
			FieldType keyFieldType, String keyType) {
		if (keyFieldType==FieldType.ENUM){
			writer.write(name);
			writer.write(".");
		}
		writer.write(keyType);
	}
	
	/**
	 * One member per distinct enum value, in sheet order. Each is followed by a comma, which C#
	 * accepts after the last member.
	 */
	private void genCSharpEnumDef(PrintWriter writer,IFieldDefinition fdef){
		String enumName = fdef.getName();
		writer.write("  public enum ");
		writer.write(enumName);
		writer.write("{//");
		writer.write(fdef.getDesc());
		writer.write("\n");
		Iterable<String> elist = fdef.getEnum(); 
		for (String enumval:elist){
			writer.write("    ");
			writer.write(enumval);
			writer.write(",\n");
		}
		writer.write("  }\n");
	}

	/**
	 * For an ENUM column this writes the enum type. An ExoticEnum column writes no type here and
	 * uses its java: type name instead. Both then get a parser class calling valueOf and a static
	 * EnumParser_<name> instance, plus a <name>Field field when genField is true.
	 */
	private void genJavaEnumDef(IWriter writer,boolean genField,IFieldDefinition fdef){
		String enumName = fdef.getName();
		if (fdef.getFieldType() != FieldType.ExoticEnum) {
			writer.write("  public enum ");
			writer.write(enumName);
			writer.write("{//");
			writer.write(fdef.getDesc());
			writer.write("\n");
			Iterable<String> elist = fdef.getEnum(); 
			for (String enumval:elist){
				writer.write("    ");
				writer.write(enumval);
				writer.write(",\n");
			}
			writer.write("  }\n");
		}else{
			enumName = fdef.getRefEnumJAVA();
		}
			writer.write("  private static class "+enumName+"Parser implements ConvertionUtil.Parser<"+enumName+"> {\n");
			writer.write("\t\t@Override\n");
			writer.write("\t\tpublic "+enumName+" parse(String str) {\n");
			// valueOf accepts only an exact constant name and throws IllegalArgumentException for
			// any other text.
			writer.write("\t\t\treturn "+enumName+".valueOf(str);\n");
			writer.write("\t\t}\n");
			writer.write("\t}\n");
			writer.write("  private static ConvertionUtil.Parser<"+enumName+"> "+"EnumParser_"+enumName+" = new "+enumName+"Parser();\n");
		if (genField){
			writer.write("  private final ");
			writer.write(enumName); writer.write(" ");writer.write(enumName);
			writer.write(EnumFieldPostfix);
			writer.write("; //");
			writer.write(fdef.getDesc());
			writer.write("\n");
		}
	}
		
	/**
	 * Writes one C# assignment for column i without the semicolon, which the caller adds. ENUM
	 * column "kind" at index 2 gives "this.kindField=(kind)Enum.Parse(typeof(kind),csv[2])". Other
	 * non-string types use <type>.TryParse(csv[i],out this.name), so text that does not parse
	 * leaves the type's default. Strings are copied as is.
	 */
	void GenerateParserExpresionForCSharpByTypeFromCSV(
			String valStr,IFieldDefinition fdef, int i, PrintWriter writer)  {
		// A negative index only gets a warning comment in the output; the expression is still
		// written.
		if (i<0){
			writer.write("//WARNING: SOME ERROR EXIST, PLEASE CHECK THE CORRESPONDING EXCEL FILE");
		}
		
		FieldType ftype = fdef.getFieldType();
		String fname = fdef.getName();
		String keyType = (ftype!=FieldType.ExoticEnum)?fname:fdef.getRefEnumCS();
		
		if ((ftype==FieldType.ENUM)||(ftype==FieldType.ExoticEnum)){
			writer.write("this.");writer.write(fname);
			if (ftype==FieldType.ENUM) writer.write(EnumFieldPostfix);
			writer.write("=");
			writer.write("(");writer.write(keyType);writer.write(")");writer.write("Enum.Parse(typeof(");
			writer.write(keyType);writer.write("),");writer.write(valStr);
			writer.write("[");writer.write(String.valueOf(i));
			writer.write("])"); return;
		}
		if (ftype!=FieldType.STRING)
		{
			writer.write(ftype.Logic().toCSharpType(fname));
			writer.write(".TryParse(");writer.write(valStr);writer.write("[");
			writer.write(String.valueOf(i));
			writer.write("],out this.");
			writer.write(fname);
			writer.write(")");
		}else{
			writer.write("this.");writer.write(fname);writer.write("=");writer.write(valStr);writer.write("[");
			writer.write(String.valueOf(i));
			writer.write("]");
		}
	}

	/**
	 * Always writes the sheet's CSV, then C# source for ALL or CLIENT and Java source plus a
	 * Config helper for ALL or SERVER, all under parentPath/<book short name>. NONE is rejected. A
	 * file that cannot be created ends this sheet's generation with an InvalidArgumentException.
	 */
	LinkedList<ICheckResult> generateCode(String parentPath,ISheet sheet,GenerationWay way) throws InvalidArgumentException{
		if (way == GenerationWay.NONE) throw new InvalidArgumentException("Invalid generation way:"+way);
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		String bookname = sheet.getBook().getShortName();
		result.addAll(GenCSV(parentPath, sheet));
		String sheetName = sheet.getName();
		String packageDir = parentPath + File.separator + bookname;
		if ((way == GenerationWay.ALL)||(way == GenerationWay.CLIENT)){
			File file = new File(packageDir, sheetName+ ".cs");
			// The book folder is created before the writer opens the file.
			file.getParentFile().mkdirs();
			try (PrintWriter writer = new PrintWriter(file)) {
				this.GenerateCSharpStoreClass(sheetName, sheet.getDefinition(),
						sheet.getRowCount(),writer);
				writer.flush();
				result.add(SimpleResult.INFO(file.getAbsoluteFile() + " generated"));
			} catch (FileNotFoundException e) {
				throw new InvalidArgumentException("Can not create file:"+file.getAbsolutePath());
			}
		}
		if ((way == GenerationWay.ALL)||(way == GenerationWay.SERVER)){
			File file = new File(packageDir, sheetName+ ".java");
			file.getParentFile().mkdirs();
			try (IWriter writer = new PrintWriterWrapper(new PrintWriter(file))) {
				// The Java package is "com.rw.config." followed by the book short name, and the
				// CSV path inside the generated class comes from it.
				this.GenerateJavaStoreClass("com.rw.config." + bookname, sheetName,
						sheet.getDefinition(),writer);
				writer.flush();
				result.add(SimpleResult.INFO(file.getAbsoluteFile() + " generated"));
			} catch (FileNotFoundException e) {
				throw new InvalidArgumentException("Can not create file:"+file.getAbsolutePath());
			}
			
			// The helper goes into the same folder, which already exists.
			file = new File(packageDir,  sheetName+ JavaHelperClassPostfix+".java");
			try (IWriter writer = new PrintWriterWrapper(new PrintWriter(file))) {
				this.GenJavaHelperClass("com.rw.config." + bookname, sheetName,
						sheet.getDefinition(),writer);
				writer.flush();
				result.add(SimpleResult.INFO(file.getAbsoluteFile() + " generated"));
			}catch(FileNotFoundException e){
				throw new InvalidArgumentException("Can not create file:"+file.getAbsolutePath());
			}
		}
		return result;
	}
	
	/**
	 * Generates code for every sheet of every loaded book, in the map's iteration order. A failing
	 * sheet is recorded and the remaining sheets still run.
	 */
	public LinkedList<ICheckResult> GenerateCodeForAllLoadedExcels(final String parentPath,final GenerationWay way){
		final LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		bookmapping.forEach(new BiConsumer<String, IBook>() {

			@Override
			public void accept(String key, IBook value) {
				for (int i=0;i< value.getSheetCount();++i){
					try {
						result.addAll(generateCode(parentPath,value.getSheet(i),way));
					} catch (Exception e) {
						result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
					}
				}
			}
		});
		return result;
	}
	
	/**
	 * Writes row 2, the field names, as the first CSV line. A sheet with no more than two rows
	 * gets no header line. A missing cell is written as an empty string.
	 */
	LinkedList<ICheckResult> GenCSVHeader(ISheet sheet,CSVPrinter csvPrinter){
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		if (sheet.getRowCount() > 2){
			IRow row = sheet.getRow(2);
			for (int j=0;j< row.getCellCounts();j++){
				ICell cell = row.getCell(j);
				String val = "";
				if (cell!=null){
					val = cell.getValue();
				}
				try{
					csvPrinter.print(val);
				}catch(IOException e){
					e.printStackTrace();
					result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
				}
			}
			try{
				csvPrinter.println();
			}catch(IOException e){
				e.printStackTrace();
				result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
			}
		}
		return result;
	}
	
	/**
	 * Writes every data row from index 4, one CSV field per model cell. Column 1 is always empty.
	 * Null values and "0" become empty fields. Numeric cells, including formulas with a numeric
	 * cached result, are formatted by their column's field type.
	 */
	LinkedList<ICheckResult> GenCSVRec(ISheet sheet,CSVPrinter csvPrinter){
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		for (int i = 0;i < sheet.getRowCount(); i++){
			if (i >= 4){
				IRow row = sheet.getRow(i);
				if (row != null)
				{
					String formattedStr;
					ITableDefinition fdefs = sheet.getDefinition();
					for (int j = 0 ; j < row.getCellCounts();j++){
						try{
							formattedStr = "";
							if (j==CommentColumn){
								csvPrinter.print(formattedStr);
								continue;
							}
							ICell cell = row.getCell(j);
							// For example, a value of "0" is written as an empty field rather than
							// as 0.
							if (cell==null||cell.getValue()==null||cell.getValue().equals("0")){
								formattedStr = "";
							}else{
								if ((cell.getRawType() == TYPE.NUMERIC)||(
									 ((cell.getRawType()==TYPE.FORMULA)&&(cell.getFormulaResultType()==TYPE.NUMERIC)))){
									String strval = cell.getValue();
									IFieldDefinition fdef = fdefs.getField(j);
									// A numeric cell in a column without a field definition stays
									// empty.
									if (fdef != null&&fdef.getFieldType()!=null){
										FieldType fty = fdef.getFieldType();
										formattedStr = fty.Logic().format(strval);
									}
								}else{
									formattedStr = cell.getValue();
								}
							}
							// A formatted result of exactly "0" is also emptied.
							if (formattedStr.equals("0")) formattedStr = "";
							csvPrinter.print(formattedStr);
						}catch(IOException e){
							result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
						}
					}
					// No line break follows the sheet's last row index.
					if (i + 1 != sheet.getRowCount()){
						try{
							csvPrinter.println();
						}catch(IOException e){
							result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
						}
					}
					
				}else{
					// A null data row produces no CSV line, only a warning.
					result.add(SimpleResult.WARNING("row["+i+"] is null"));
				}
				
			}
		}
		return result;
	}
	
	/**
	 * Overwrites parentPath/<book short name>/<sheet name>.csv as UTF-8 with the header line and
	 * then the data rows. The printer is closed even when writing fails. IO errors are reported in
	 * the result list rather than thrown.
	 */
	public LinkedList<ICheckResult> GenCSV(String parentPath,ISheet sheet){
		String bookname = sheet.getBook().getShortName();
		File csvFile = new File(parentPath + File.separator + bookname, sheet.getName() + ".csv");
		System.out.println("Start Generate CSV "+csvFile.getName());
		csvFile.getParentFile().mkdirs();
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
			try {
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(csvFile,false),"UTF-8");
				CSVPrinter csvPrinter = new CSVPrinter(osw,CSVFormat.DEFAULT);
				try {
					LinkedList<ICheckResult> genR = this.GenCSVHeader(sheet, csvPrinter);
					result.addAll(genR);
					genR = this.GenCSVRec(sheet,csvPrinter);
					result.addAll(genR);
				} finally {
					csvPrinter.close();
				}
				osw.close();
				String msg = "Generate CSV "+csvFile.getName()+" Success";
				System.out.println(msg);
				result.add(SimpleResult.INFO(msg));
			} catch (IOException e) {
				String reason = "CSV "+csvFile.getName()+" Generate Progress Failed";
				System.out.println(reason);
				result.add(SimpleResult.ERROR(reason));
				result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
			}
		System.out.println("Generate CSV "+csvFile.getName()+" finished");
		return result;
	}
	
	/**
	 * A sheet that throws is recorded and the remaining sheets are still converted.
	 */
	public LinkedList<ICheckResult> GenCSV(String parentPath,IBook book){
		System.out.println("Start converting Excel File:"+book.getName());
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		for (int i =0; i < book.getSheetCount();i++){
			try{
				result.addAll(GenCSV(parentPath,book.getSheet(i)));
			}catch(Exception e){
				result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
			}
		}
		System.out.println("Finish converting Excel File:"+book.getName());
		return result;
	}
	
	/**
	 * Opens the file with the same reader order as Load(File), but it neither reads nor fills the
	 * book cache and ignores the stop flag. LoadExcel may still normalize the sheets and rewrite
	 * the file before its CSVs are written.
	 */
	public LinkedList<ICheckResult> GenCSV(String parentPath,File excelFile){
		LinkedList<ICheckResult> errResult = new LinkedList<ICheckResult>();
		try{
			InputStream is = new FileInputStream(excelFile);
			Workbook workbook;
			XSSFWorkbook refBook = null; 
			try {
				if (ExcelFileType.Xls.getFilter().accept(null, excelFile.getName())) {
					try {
						workbook = new HSSFWorkbook(is);
					}catch (OfficeXmlFileException e) {
						is.close();
						is = new FileInputStream(excelFile);
						refBook = new XSSFWorkbook(is);
						workbook = refBook;
					}
				}else{
					try {
						refBook = new XSSFWorkbook(is);
						workbook = refBook; 
					}catch(POIXMLException | OLE2NotOfficeXmlFileException e) {
						is.close();
						is = new FileInputStream(excelFile);
						workbook = new HSSFWorkbook(is);
					}
				}
			} finally {
				is.close();
			}
			IBook book = LoadExcel(excelFile, workbook, errResult, refBook);
			if (book != null)
				errResult.addAll(GenCSV(parentPath,book));
		}catch(Exception e){
			errResult.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
		}
		return errResult;
	}
	
	public LinkedList<ICheckResult> GenCSVDir(String parentPath,File dir){
		LinkedList<ICheckResult> errResult = new LinkedList<ICheckResult>();
		if (dir.isDirectory()) {
			// Only names passing the Xlsx filter are listed, and subfolders are not entered.
			File[] flist = dir.listFiles(ExcelFileType.Xlsx.getFilter());
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					continue;
				}
				errResult.addAll(this.GenCSV(parentPath,flist[i]));
			}
		}else{
			errResult.add(SimpleResult.INFO(dir.getAbsolutePath()+" is not a directory"));
		}
		return errResult;
	}
	
	/**
	 * Missing paths and directories are skipped without a message.
	 */
	public LinkedList<ICheckResult> GenCSV(String parentPath,Enumeration<File> fileList){
		stopRunning = false;
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		while(fileList.hasMoreElements()) {
			File file = fileList.nextElement();
			if (file.exists()&&(!file.isDirectory())){
				try {
					result.addAll(this.GenCSV(parentPath,file));
				} catch (Exception e) {
					result.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
				}
			}
		}
		return result;
	}



	/**
	 * Gives checkers access to a book map by index, by file name and through the shared
	 * value-existence lookup.
	 */
	class ExcelCheckerContext implements IExcelContex{
		private HashMap<String, IBook> bookhash;
		private IBook []  books = null;
		/**
		 * The array is filled on the first call and kept, so books added to the map later can
		 * still be found by name but not by index. Index order follows the map's iteration order.
		 */
		IBook [] getBooks(){
			if (this.books == null){
				int i=0;
				this.books = new IBook[bookhash.size()];
				for(Map.Entry<String, IBook> entry:bookhash.entrySet()){
					books[i] = entry.getValue();
					++i;
				}
			}
			return books;
		}
		ExcelCheckerContext(HashMap<String, IBook>  bookmapping){
			this.bookhash = bookmapping;
		}
		public int getBookCounts() {
			return this.bookhash.size();
		}
		@Override
		public IBook getBook(int index) {
			return this.getBooks()[index];
		}

		@Override
		public IBook getBook(String excelFn) {
			return this.bookhash.get(excelFn);
		}
		@Override
		public boolean checkExists(String bookName, String sheetName,
				String fieldName, String fieldValue) {
			// The lookup goes to the shared instance's caches, not to the map this context holds.
			return CheckExcelManager.getInstance().checkExists(bookName, sheetName, fieldName, fieldValue);
		}
	}

	 /**
	  * Describes one column, built from its four header cells. The enum values are set afterwards
	  * by TableDef.
	  */
	 class FieldDef  implements IFieldDefinition {
		private String desc;
		private String name;
		private FieldType ftype;
		private IFieldProperty pro;
		private int index;
		private int jsonIdx = -1;
		private String norName = null;
		private LinkedHashSet<String> enumList = new LinkedHashSet<String>();
		@Override public String getRefEnumCS() {
			return cstype;
		}

		@Override public String getRefEnumJAVA() {
			return javatype;
		}

		void setEnumList(LinkedHashSet<String> elist){
			if (elist!=null) this.enumList = elist;
		}
		private String cstype,javatype;
		FieldDef(String desc,String tystr,String name,String prostr,int index,int jsonIndex){
			this.desc = desc;
			this.name = name;
			this.index = index;
			this.ftype = FieldType.parse(tystr);
			// Only ExoticEnum columns get C# and Java type names, both taken from the type text.
			// For other columns they stay null.
			if (ftype == FieldType.ExoticEnum){
				this.cstype = FieldType.FindExoticType(tystr,FieldType.CSharpTypeIndicator);
				this.javatype = FieldType.FindExoticType(tystr,FieldType.JavaTypeIndicator);
			}
			// ENUM columns keep a JSON index of -1.
			if (ftype != FieldType.ENUM)
				this.jsonIdx = jsonIndex;
			pro = new FieldPro(prostr);
		}
		@Override
		public String getDesc() {
			return desc;
		}
		@Override
		public FieldType getFieldType() {
			return ftype;
		}
		@Override
		public String getName() {
			return name;
		}
		@Override
		public IFieldProperty getProperty() {
			return pro;
		}

		/**
		 * Upper-cases a leading ASCII lowercase letter by subtracting 32 from its code, so "level"
		 * becomes "Level" and "_x" stays "_x". The result is computed once and cached. A null or
		 * empty name returns null.
		 */
		@Override 
		public String getNormalizedName() {
			if ((name!=null)&&(name.length() > 0)&&(norName==null)){
				char[] cs = name.toCharArray();
				char test = cs[0];
				if (('a'<=test)&&(test<='z')){
					cs[0]-=32;
				}
				this.norName = String.valueOf(cs);
			}
			return norName;
		}
		@Override
		public int getIndex() {
			return index;
		}
		@Override
		public int getJsonIndex() {
			return this.jsonIdx;
		}

		@Override
		public Iterable<String> getEnum() {
			return enumList;
		}
	}
	 
	 /**
	  * Holds the generation way parsed once from the column's row 3 text.
	  */
	 class FieldPro implements IFieldProperty{
		GenerationWay gway;
		public 				
		FieldPro(String prostr){
			this.gway = GenerationWay.parse(prostr);
		}
		@Override
		public GenerationWay getGenWay() {
			return gway;
		}
		
	}

	/**
	 * Builds one field definition for each column counted in the type row, reading rows 0 to 3.
	 * For ENUM columns it also gathers and checks the enum values from the data rows. A name
	 * lookup map is built at the end.
	 */
	class TableDef implements ITableDefinition{
		IFieldDefinition [] fields; 
		HashMap<String,IFieldDefinition> fieldMap;

		/**
		 * Builds the map once. When two columns share a name, put keeps the later column and an
		 * error names both indices; for example "id" in columns 0 and 5 keeps column 5 and reports
		 * "[5] and [0]".
		 */
		void generateMap(ISheet sheet,LinkedList<ICheckResult> errResult){
			if (fieldMap == null){
				this.fieldMap = new HashMap<String,IFieldDefinition>(fields.length);
				for (int i = 0 ; i < this.fields.length; ++i){
					IFieldDefinition def = fields[i];
					if (def == null) continue;
					IFieldDefinition old = fieldMap.put(def.getName(),def);
					if (old != null){
						errResult.add(SimpleResult.ERROR(
								"duplicated field names "+def.getName()+" at:["+def.getIndex()+"] and ["+old.getIndex()+
								"] for sheet:"+sheet.getName()));
					}
				}
			}
		}
		
		ISheet sheet;
		
		TableDef(ISheet sheet,LinkedList<ICheckResult> errResult) throws InvalidArgumentException{
			if (sheet == null) throw new InvalidArgumentException("null sheet argument");
			// At least four rows are needed, one for each header row.
			if(sheet.getRowCount() < 4) throw new InvalidArgumentException("invalid sheet["+sheet.getName()+"]: incomplete definition");
			this.sheet = sheet;
			// This is the type row's cell count in the model, which XLSRow limited to the smaller
			// of the type and name counts.
			int defCount = sheet.getRow(TYPE_DEF_ROW_NUM).getCellCounts();
			fields = new IFieldDefinition[defCount];
			// Columns 0 and 1 keep -1. From column 2 the index counts up, and ENUM columns give
			// their step back. For example, types INT, STRING, ENUM, INT, STRING give JSON indices
			// -1, -1, -1, 0, 1.
			int jsonIndex = -1; 
			for (int i=0 ; i < defCount; ++i){
				try{
					ICell cell = sheet.getCell(0, i);
					String desc = null;
					if (cell != null) desc = cell.getValue();
					if (desc==null) desc = "";
					
					if (i>=2)jsonIndex++;
					// A missing header cell throws here and is caught below, so that column's
					// field stays null.
					String typeVal = CheckExcelManager.getCellValue(sheet, TYPE_DEF_ROW_NUM, i);
					String nameVal = CheckExcelManager.getCellValue(sheet,2, i);
					String proVal = CheckExcelManager.getCellValue(sheet, 3, i);
					FieldDef fieldDef = new FieldDef(desc,typeVal,nameVal,proVal,i,jsonIndex);
					errResult.add(SimpleResult.INFO("found field:"+fieldDef.getName()+
							",jsonIndex:"+jsonIndex+
							",field generated order:"+fieldDef.getJsonIndex()));

					if (fieldDef.ftype==FieldType.ENUM){
						if (i>=2)jsonIndex--;
						errResult.add(SimpleResult.INFO("checking enumeration:"+fieldDef.getName()));
						// The capacity is never negative, because the sheet has at least four
						// rows.
						int initialCapacity = sheet.getRowCount()-4;
						HashMap<String,ICell> enumCaches = new HashMap<String,ICell>(initialCapacity);
						LinkedHashSet<String> elist = new LinkedHashSet<String>(initialCapacity);
						// Every data row must have a value in an ENUM column. An invalid value is
						// reported and still kept; a duplicate is reported and only its first
						// occurrence is kept.
						for (int enumRowIdx=4;enumRowIdx < sheet.getRowCount();++enumRowIdx){
							boolean added = false;
							ICell enumCell = sheet.getCell(enumRowIdx, i);
							String enumval = null;
							if ((enumCell!=null)&&((enumval = enumCell.getValue())!=null)){
								enumval = enumval.trim();
								if (!enumval.isEmpty()&&(!isValidEnumVal(enumval))){
									errResult.add(SimpleResult.ERROR("invalid enumeration value:"+enumval+" at:"+
											enumCell.getRefName()+",it must satisfy "+ValidEnumValueDesc+
											",that is regular expression:"+EnumValueRegex));
								}
								if (!enumval.isEmpty()){
									ICell oldCell = enumCaches.put(enumval, enumCell);
									if (oldCell != null){
										errResult.add(SimpleResult.ERROR("duplicated enumeration value:"+
												enumval+",at ["+
												enumCell.getRefName()+"] and ["+
												oldCell.getRefName()+"]"));
									}else{
										elist.add(enumval);
									}
									added = true;
								}
							}
							// Blank cells, including whitespace-only ones, are reported with their
							// zero-based row and column.
							if (!added)	errResult.add(SimpleResult.ERROR("empty enumeration value at:["+
										enumRowIdx+","+i+"]"));
						}
						fieldDef.setEnumList(elist);
					}
					// Only reached when the column was read without an exception. A failed column
					// stays null, and callers here check for null before using a field.
					fields[i] = fieldDef;
		
				}catch(Exception e){
					errResult.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
					errResult.add(SimpleResult.WARNING("JSON index may not be correct for column:["+i+"]"));
				}
			}
			generateMap(sheet,errResult);
		}
		
		@Override
		public int getFieldCounts() {
			return fields.length;
		}
		

		@Override
		public IFieldDefinition getField(int index) {
			// Indices past the end give null instead of throwing.
			return (index < fields.length)?fields[index]:null;
		}

		@Override
		public IFieldDefinition getField(String fieldName) {
			return (fieldMap!=null)?fieldMap.get(fieldName):null;
		}
		
		@Override
		public IFieldDefinition getField(DefFilter filter) {
			// Returns the first match in column order.
			for(int i=0; i< this.fields.length;i++){
				if (this.fields[i] != null && filter.accept(this.fields[i].getName())) return this.fields[i];
			}
			return null;
		}
		
		@Override
		public LinkedList<IFieldDefinition> getFields(DefFilter filter) {
			LinkedList<IFieldDefinition> result = new LinkedList<IFieldDefinition>();
			for(int i=0; i< this.fields.length;i++){
				if (this.fields[i] != null && filter.accept(this.fields[i].getName())) result.add(this.fields[i]);
			}
			return result;
		}
		
		@Override
		public ISheet getSheet() {
			return this.sheet;
		}
		
	}
	 
	class XLSCell  implements ICell{
		String value;
		int rowIndex;
		int columnIndex;
		private String refName;
		/**
		 * Both types keep ERROR when there is no POI cell. subType changes only for formula cells.
		 */
		private TYPE mainType = TYPE.ERROR;
		private TYPE subType = TYPE.ERROR;
		@Override
		public String toString(){
			return getValue();
		}
		/**
		 * GenCSVRec relies on the NUMERIC type kept here to choose type-aware formatting. A null
		 * cell keeps TYPE.ERROR for both types and has a null value.
		 */
		public XLSCell(Cell cell,int rowIdx,int colIdx,LinkedList<ICheckResult> errResult,XSSFCell refCell){
			if (cell!=null){
				mainType = ICell.fromRawCellType(cell.getCellType());
			}
			if (mainType==TYPE.FORMULA){
				subType = ICell.fromRawCellType(cell.getCachedFormulaResultType());
			}
			// The value is read once here and never read again, so later edits to the POI cell are
			// not seen.
			value = CheckExcelManager.getValue(cell,errResult,refCell);
			this.rowIndex = rowIdx;
			this.columnIndex=colIdx;
			// An XSSF cell gives its A1-style reference. Otherwise a one-based "row:column" is
			// built; for example, row index 4 and column 1 give "5:2".
			if (refCell != null) {
				refName = refCell.getReference();
			} else {
				refName = String.valueOf(rowIndex + 1) + ":" + String.valueOf(columnIndex + 1);
			}
			
		}
		
		@Override
		public String getValue() {
			return this.value;
		}
		@Override
		public int getColumnIndex() {
			return this.columnIndex;
		}
		@Override
		public int getRowIndex() {
			return this.rowIndex;
		}
		@Override
		public String getRefName() {
			return this.refName;
		}
		@Override
		public TYPE getRawType() {
			return mainType;
		}
		@Override
		public TYPE getFormulaResultType() {
			return this.subType;
		}
	}
	 
	/**
	 * Always holds exactly defCount cells, whatever the sheet row's real width. Missing POI cells
	 * become cells with a null value, and columns past defCount are left out.
	 */
	class XLSRow implements IRow{
		ICell[]  cells;
		int rowIndex;
		XLSRow(Row row,int rowIdx,LinkedList<ICheckResult> errResult,int defCount,XSSFRow refRow){
			this.rowIndex = rowIdx;
			this.cells = new ICell[defCount];
			
			for (int i=0 ; i < defCount; ++i){
				XSSFCell refCell = null;
				if (refRow != null) {
					refCell = refRow.getCell(i);
				}
				// Since XLSCell accepts a null POI cell, every index below defCount gets a cell
				// object.
				this.cells[i] = new XLSCell(row.getCell(i),rowIdx,i,errResult,refCell);
			}
		}
		@Override
		public int getCellCounts() {
			return this.cells.length;
		}

		@Override
		public ICell getCell(int index) {
			return index < cells.length ?
				cells[index]: null;
		}

		@Override
		public int getRowIndex() {
			return this.rowIndex;
		}
	}
	 
	/**
	 * The row array spans row indices 0 through the last row number, and null sheet rows stay
	 * null. The column count is the widest physical row.
	 */
	class XLSSheet implements ISheet{
		String name;
		IRow[] rows;
		int columnCount;
		ITableDefinition def = null;
		IBook book;
		@Override
		public String getName(){
			return name;
		}

		@Override
		public int getRowCount() {
			return rows.length;
		}

		@Override
		public IRow getRow(int index) {
			// Indices past the end give null instead of throwing.
			return (index < rows.length)?
				rows[index]:null;
		}
		@Override
		public ICell getCell(int rowIndex,int columnIndex) {
			return (rowIndex < rows.length)&&(rows[rowIndex]!=null)?
					rows[rowIndex].getCell(columnIndex):null;
		}
		
		@Override
		public int getColumnCount() {
			return this.columnCount;
		}
		
		/**
		 * Returns one more than the index of the last column whose cell has a value, so blank
		 * cells at the end are dropped and gaps in the middle still count. For example, cells in
		 * columns 0 to 5 where only 4 and 5 are blank give 4. A row with no cells gives 0.
		 */
		private int getNonNullCount(Row checkingRow,XSSFRow refTypeRow){
			if(checkingRow == null)
				throw new RuntimeException("ERROR: critical row is missing, must contain type and name rows");
			int typeCount = checkingRow.getPhysicalNumberOfCells();
			int lastCellNum = checkingRow.getLastCellNum();
			// getLastCellNum is one past the last cell index, or -1 for a row with no cells, so
			// the larger of the two counts sets where the search starts.
			int maxCount = Math.max(typeCount, lastCellNum);
			int lastIndex = maxCount - 1;
			for (int i=lastIndex;i>=0;--i){
				if (checkingRow.getCell(i)!=null){
					lastIndex = i;
					break;
				}
			}
			typeCount = lastIndex + 1;
			// Errors raised while counting go into a local list and are not reported.
			LinkedList<ICheckResult> errResult = new LinkedList<ICheckResult>();
			for (int i=lastIndex;i>=0;--i){
				XSSFCell refCell = null;
				if (refTypeRow != null) {
					refCell = refTypeRow.getCell(i);
				}
				if (getValue(checkingRow.getCell(i),errResult,refCell)!=null){
					break;
				}
				typeCount--;
			}
			return typeCount;
		}

		/**
		 * Normalizes the POI sheet first, so the model sees the cleaned rows and a property row.
		 * It then sizes the columns from the type and name rows, wraps every row, and builds the
		 * table definition. An exception here fails the whole book in LoadExcel.
		 */
		XLSSheet(Sheet sheet,IBook xlsBook,LinkedList<ICheckResult> errResult,XSSFSheet refSheet) throws InvalidArgumentException{
			normalizeSheet(sheet, errResult,refSheet);
			this.columnCount = 0;
			this.book = xlsBook;
			this.name = sheet.getSheetName();
			// Sized after normalization, so the last row number already reflects any rows the
			// shift moved.
			this.rows = new IRow[sheet.getLastRowNum() + 1];
			if (sheet.getPhysicalNumberOfRows() < 3)
				throw new InvalidArgumentException("invalid sheet["+name+"]: incomplete definition");
			
			Row descRow = sheet.getRow(0); Row typeRow = sheet.getRow(TYPE_DEF_ROW_NUM);Row nameRow = sheet.getRow(2);			
			XSSFRow refdescRow=null,refTypeRow=null,refNameRow=null;
			if (refSheet != null) {
				refdescRow = refSheet.getRow(0);
				refTypeRow = refSheet.getRow(TYPE_DEF_ROW_NUM);
				refNameRow = refSheet.getRow(2);
			}

			int typeCount = getNonNullCount(typeRow, refTypeRow); int nameCount = getNonNullCount(nameRow, refNameRow);
			if (typeCount!=nameCount){
				errResult.add(SimpleResult.WARNING("sheet["+this.name+"] name/type definition is not consistent,"+
						"typeCount="+typeCount+",nameCount="+nameCount));
			}
			// For example, a type count of 6 and a name count of 5 give a warning and 5 columns.
			int defCount = Math.min(nameCount, typeCount);
			if (descRow!=null){
				for(int i=0; i < defCount;++i){
					XSSFCell refCell = null;
					if (refdescRow != null) {
						refCell = refdescRow.getCell(i);
					}
					if (getValue(descRow.getCell(i),errResult,refCell)==null){
						errResult.add(SimpleResult.WARNING("sheet["+name+"] no description found for column "+i));
					}
				}
			}else{
				errResult.add(SimpleResult.WARNING("sheet["+name+"] does not contain description"));
			}

			for (int rowNum = 0; rowNum < rows.length;++rowNum){
				Row row = sheet.getRow(rowNum);
				if (row != null){
					XSSFRow refRow = null;
					if (refSheet != null) {
						refRow = refSheet.getRow(rowNum);
					}
					rows[rowNum] = new XLSRow(row,rowNum,errResult,defCount,refRow);
					if (this.columnCount < row.getPhysicalNumberOfCells())
						this.columnCount = row.getPhysicalNumberOfCells();
				}
			}
			// A definition failure is recorded and def stays null, so callers of getDefinition
			// must expect null.
			try{
				this.def = new TableDef(this,errResult);
			}catch(Exception e){
				errResult.addAll(SimpleResult.CreateFromException(MSG_LEVEL.ERROR, e));
			}
		}

		@Override
		public ITableDefinition getDefinition() {
			return this.def;
		}

		@Override
		public IBook getBook() {
			return this.book;
		}
	}
	 
	/**
	 * Holds a workbook's sheets in sheet order and by name, with the full path as its name and the
	 * file name without its last extension as its short name.
	 */
	class XLSBook implements IBook{
		String fullName;
		String shortName;
		ISheet[] sheets;
		HashMap<String,ISheet> mapping;

		@Override
		public String getName() {
			return fullName;
		}

		@Override
		public int getSheetCount() {
			return sheets.length;
		}

		@Override
		public ISheet getSheet(int index) {
			return index<sheets.length?sheets[index]:null;
		}
		@Override
		public ISheet getSheet(String sheetName) {
			return mapping.get(sheetName);
		}
		XLSBook(Workbook workbook,File excelFile,LinkedList<ICheckResult> errResult,XSSFWorkbook refBook) throws InvalidArgumentException{
			fullName = excelFile.getAbsolutePath();
			shortName = excelFile.getName();
			// Only the last extension is cut off; for example "items.v2.xlsx" becomes "items.v2".
			shortName = shortName.substring(0, shortName.lastIndexOf(".")); 
			sheets = new ISheet[workbook.getNumberOfSheets()];
			mapping = new HashMap<String,ISheet>(workbook.getNumberOfSheets());

			for (int numSheet = 0; numSheet < workbook.getNumberOfSheets(); ++numSheet){
				Sheet sheet = workbook.getSheetAt(numSheet);
				if (sheet != null){
					XSSFSheet refSheet = null;
					if (refBook != null) {
						// The XSSF view has the same sheets in the same order, so the same index
						// finds the matching sheet.
						refSheet = refBook.getSheetAt(numSheet);
					}
					XLSSheet isheet = new XLSSheet(sheet,this,errResult,refSheet);
					sheets[numSheet] = isheet;
					// The name map is filled in sheet order, so a repeated name keeps its last
					// sheet.
					mapping.put(isheet.getName(),isheet);
				}	
			}	
		}

		@Override
		public String getShortName() {
			return shortName;
		}

	}
}
