/*
 * Scans every sheet of every book in the context for key/id consistency. First it warns about each
 * column whose name contains "id" but is not exactly "id". Then, on sheets that have both a "key"
 * and an "id" column (case-insensitive), it compares the trimmed id and key values on each data
 * row. A non-empty id that differs from its key gives a per-row error and marks the sheet. Marked
 * book/sheet pairs are appended as errors after all books. A book with no marked sheet but at
 * least one row with an id cell gets a warning that its id column can be deleted.
 */
package com.ixvezo.util.excel.checker;

import com.ixvezo.util.excel.IBook;
import com.ixvezo.util.excel.ICell;
import com.ixvezo.util.excel.ICheckResult;
import com.ixvezo.util.excel.IDataChecker;
import com.ixvezo.util.excel.IExcelContex;
import com.ixvezo.util.excel.IFieldDefinition;
import com.ixvezo.util.excel.IRow;
import com.ixvezo.util.excel.ISheet;
import com.ixvezo.util.excel.ITableDefinition;
import com.ixvezo.util.excel.SimpleResult;

import java.util.LinkedList;

/**
 * 检查id字段是否正确工具<br/>
 * 是否所有的表都有id=key的规则，如果id跟key不一样的，
 *
 */
public class CheckIDisEqualsKey implements IDataChecker {
	/**
	 * Rows with index up to and including this value are skipped, so data rows start at index 4.
	 */
	private final static int DataLine = 3;

	@Override
	public LinkedList<ICheckResult> doCheck(IExcelContex context) {
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		// Shared across all books and emitted only after the book loop, so the book/sheet summary
		// errors come last in the result.
		final LinkedList<String> problems=new LinkedList<String>();
		final ITableDefinition.DefFilter filterKey = new ITableDefinition.IgnoreCaseFilter("key");
		final ITableDefinition.DefFilter filterID = new ITableDefinition.IgnoreCaseFilter("id");
		// Matches trimmed, lower-cased names that contain "id" but are not "id": "userId" matches,
		// "ID " does not, and a null name becomes "" and does not.
		ITableDefinition.DefFilter filterSimliarID=new ITableDefinition.DefFilter() {
			
			@Override
			public boolean accept(String name) {
				String lowerCase = name!=null?name.trim().toLowerCase():"";
				if(lowerCase.contains("id")&&!lowerCase.equals("id")) return true;
				return false;
			}
		};
		for (int i = 0, count = context.getBookCounts(); i < count; i++) {
			IBook book = context.getBook(i);
			// Both flags are reset per book and gathered over all its sheets.
			boolean modify=false;
			boolean hasProblem=false;
			result.add(SimpleResult.INFO("checking book:" + book.getName()));
			for (int j = 0, sheetcount = book.getSheetCount(); j < sheetcount; j++) {
				ISheet sheet = book.getSheet(j);
				result.add(SimpleResult.INFO("checking sheet:" + sheet.getName()));
				ITableDefinition defs = sheet.getDefinition();
				IFieldDefinition keyDef=defs.getField(filterKey);
				IFieldDefinition idDef=defs.getField(filterID);
				final LinkedList<IFieldDefinition> idSimilarFieldList = defs.getFields(filterSimliarID);
				for (IFieldDefinition idSimilarDef : idSimilarFieldList) {
					// Takes the reference name of the cell at row index 2 in that column for the
					// warning text.
					String idSimilarNm = sheet.getCell(2, idSimilarDef.getIndex()).getRefName();
					result.add(SimpleResult.WARNING("Suspicious ID name:"+idSimilarDef.getName()+", at column:"+idSimilarNm));
				}
				// Sheets missing either column still get the suspicious-name warnings above but
				// never affect modify or hasProblem.
				if(keyDef==null||idDef==null) continue;
				int keyIndex = keyDef.getIndex();
				int idIndex = idDef.getIndex();
				boolean problematicSheet=false;
				// 检查数据字段是否正确的
				for (int k = 0, rowcount = sheet.getRowCount(); k < rowcount; k++) {
					if (k <= DataLine) continue;
					IRow row = sheet.getRow(k);
					if(row == null) continue;
					ICell keyCell = row.getCell(keyIndex);
					ICell idCell = row.getCell(idIndex);
					// A missing cell or null value becomes "", so an empty id never fails; an id
					// of " 12 " matches a key of "12" after trimming.
					String keyValue=keyCell!=null&&keyCell.getValue()!=null? keyCell.getValue().trim():"";
					String idValue= idCell!=null&&idCell.getValue()!=null? idCell.getValue().trim():"";
					if(!idValue.isEmpty()&&!idValue.equals(keyValue)){
						// The row number is 1-based, so row index 4 with key "a" and id "b" yields
						// "5,a,b".
						result.add( SimpleResult.ERROR((row.getRowIndex()+1)+"," + keyValue+","+idValue));
						problematicSheet=true;
					}else if(idCell!=null){
						modify=true;
					}
				}
				if(problematicSheet){
					problems.add(book.getName()+","+sheet.getName());
					hasProblem=true;
				}
			}
			// Only books where every compared id matched or was blank, and where at least one id
			// cell was seen, get this warning.
			if(!hasProblem&&modify){
				result.add(SimpleResult.WARNING(book.getName()+": id column can be deleted"));
			}
		}
		for (String proname : problems) {
			result.add(SimpleResult.ERROR(proname));
		}
		return result;
	}

	@Override
	public String getDescription() {
		return "检查每张表的key字段与id字段是否一致";
	}
}
