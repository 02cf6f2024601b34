/*
 * Command-line entry that takes each argument as a directory or an .xlsx file and has
 * CheckExcelManager write CSV output under a gen folder of the working directory. Missing paths
 * and other files are reported and skipped. Check results from every argument are gathered, and
 * only the error-level ones are printed at the end.
 */
import com.ixvezo.util.excel.CheckExcelManager;
import com.ixvezo.util.excel.ICheckResult;

import java.io.File;
import java.util.LinkedList;

public class ConvertCSV {
	public static void main(String[] args) {
		if (args != null && args.length > 0) {
			CheckExcelManager chk = CheckExcelManager.getInstance();
			String genDir = System.getProperty("user.dir") + File.separator + "gen";
			System.out.println("CSV export dir:" + genDir);
			LinkedList<ICheckResult> errResult = new LinkedList<ICheckResult>();
			for (int i = 0; i < args.length; i++) {
				String excelFile = args[i];
				File f = new File(excelFile);
				if (f.exists()) {
					if (f.isDirectory())
						errResult.addAll(chk.GenCSVDir(genDir, f));
					else {
						if (CheckExcelManager.ExcelFileType.Xlsx.getFilter().accept(null, f.getName()))
							errResult.addAll(chk.GenCSV(genDir, f));
						else
							System.out.println(f.getAbsolutePath() + "is not a excel file(*.xlsx)");
					}
				} else {
					System.out.println("file not exists:" + f.getAbsolutePath());
				}
			}
			PrintError(errResult);
		} else
			System.out.println("ConvertCSV usage: ConvertCSV [excel files(*.xlsx) or directory]\n"
					+ "Develop by Marlow");
	}

	private static void PrintError(LinkedList<ICheckResult> errResult) {
		System.out.println("some warning or errors in processing");
		for (ICheckResult result : errResult) {
			// INFO and WARNING results are collected but never shown. The heading above is printed
			// even when no result is an error.
			if (result.getShowLevel() == ICheckResult.MSG_LEVEL.ERROR)
				System.out.println(result.getReason());
		}
	}
}
