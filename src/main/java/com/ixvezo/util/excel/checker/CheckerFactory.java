/*
 * Builds a new list on each call holding the key/id checker followed by the type checker; further
 * checkers are added here.
 */
package com.ixvezo.util.excel.checker;

import com.ixvezo.util.excel.IDataChecker;

import java.util.LinkedList;

/**
 * 检查器的工厂类
 * 
 */
public class CheckerFactory {
	/**
	 * 返回检查器列表，在这里增加你需要的检查器
	 */
	public static LinkedList<IDataChecker> getCheckers() {
		LinkedList<IDataChecker> checkers = new LinkedList<IDataChecker>();
		checkers.add(new CheckIDisEqualsKey());
		checkers.add(new TypeChecker());
		return checkers;
	}
}
