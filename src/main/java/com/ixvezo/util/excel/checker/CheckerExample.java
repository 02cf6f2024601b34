/*
 * An example row checker aimed at sheet "skillEffect" of book "battle.xlsx". It prints every cell
 * value of the row to standard output, then reads the key and EffectBeginName cells. It splits
 * EffectBeginName on commas and, for each name starting with "Common", reports an error if
 * Effect/Prefab/<name>.prefab is absent under the client resource directory. A null key ends with
 * an error, a null EffectBeginName ends with an info, and a missing directory ends silently.
 */
package com.ixvezo.util.excel.checker;

import com.ixvezo.util.excel.AbstractChecker;
import com.ixvezo.util.excel.ICell;
import com.ixvezo.util.excel.ICheckResult;
import com.ixvezo.util.excel.IExcelContex;
import com.ixvezo.util.excel.IRow;
import com.ixvezo.util.excel.ITableDefinition;
import com.ixvezo.util.excel.RowUtil;
import com.ixvezo.util.excel.SimpleResult;

import java.io.File;
import java.util.LinkedList;

/**
 * 检查器例子
 * 
 */
public class CheckerExample extends AbstractChecker {
	/**
	 * 返回需要检查的book的名字
	 */
	@Override
	public String getBookNameToCheck() {
		return "battle.xlsx";
	}

	/**
	 * 返回需要检查的sheet的名字
	 */
	@Override
	public String getSheetNameToCheck() {
		return "skillEffect";
	}

	/**
	 * 检查的回调函数，每次读取到一行符合检查条件的数据的时候会调用一次。
	 * 
	 * @param row
	 *            正在检查的excel表行
	 * @param fieldDef
	 *            正在检查的excel表的字段定义
	 * @param clientResDir
	 *            用户手工指定的客户端资源路径
	 * @param context
	 *            全部依赖的workbook
	 */
	@Override
	public LinkedList<ICheckResult> doCheck(IRow row, ITableDefinition fieldDef, File clientResDir,
			IExcelContex context) {
		LinkedList<ICheckResult> result = new LinkedList<ICheckResult>();
		// 测试遍历所有的CELL的内容
		for (int i = 0; i < row.getCellCounts(); i++) {
			ICell cell = row.getCell(i);
			if (cell != null) {
				try {
					System.out.print(cell.getValue() + ",");
				} catch (Exception e) {
					// An exception from reading one cell becomes error results, and the loop goes
					// on with the next cell.
					result.addAll(SimpleResult.CreateFromException(ICheckResult.MSG_LEVEL.ERROR, e));
				}
			}
		}
		System.out.println();

		// 这里的检查规则是：如果EffectBeginName字段中有以Common(通用)开头的资源，则在<clientResDir>目录下的Effect/Prefab下去查这个文件是否存在

		// 获取两个字段的内容
		ICell cellId = RowUtil.getCell(row, "key", fieldDef);// 通过字段名字获取肯定能保证返回不为NULL，除非那个名字真不存在于字段定义里面
		ICell cellEffectBeginName = RowUtil.getCell(row, "EffectBeginName", fieldDef);
		String Id = cellId.getValue();
		// Returns early, so the result holds this error plus any errors from the printing loop.
		if (Id == null) {
			result.add(SimpleResult.ERROR("missing key at row: " + row.getRowIndex()));
			return result;
		}
		String EffectBeginNames = cellEffectBeginName.getValue();
		if (EffectBeginNames == null) {
			result.add(SimpleResult.INFO("missing EffectBeginName at: " + cellEffectBeginName.getRefName()));
			return result;
		}
		// Without the resource directory there is nothing to compare against, so the check returns
		// whatever was gathered so far.
		if (!clientResDir.exists()) {
			// 客户端资源目录不存在，直接忽略这个测试
			return result;
		}
		File effectDir = new File(clientResDir, "Effect" + File.separator + "Prefab");
		// "CommonHit,Fire" checks only Effect/Prefab/CommonHit.prefab; parts are not trimmed, so "
		// CommonHit" after a space fails startsWith and is skipped.
		String[] EffectBeginNamesArr = EffectBeginNames.split(",");
		String EffectBeginName;
		for (int i = 0; i < EffectBeginNamesArr.length; i++) {
			EffectBeginName = EffectBeginNamesArr[i];
			if (!EffectBeginName.startsWith("Common"))
				continue;
			File testRes = new File(effectDir, EffectBeginName + ".prefab");
			if (!testRes.exists()) {
				result.add(SimpleResult.ERROR("missing resource:" + testRes.getName() + ",RefCell:" + cellEffectBeginName.getRefName()));
			}
		}
		return result;
	}

	/**
	 * 获取检查器的描述
	 */
	@Override
	public String getDescription() {
		return "Checker例子";
	}
}
