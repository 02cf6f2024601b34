/*
 * A check message paired with one of three severity levels.
 */
package com.ixvezo.util.excel;

public interface ICheckResult {
	public abstract String getReason();

	public enum MSG_LEVEL {
		INFO, WARNING, ERROR
	}

	public abstract MSG_LEVEL getShowLevel();
}
