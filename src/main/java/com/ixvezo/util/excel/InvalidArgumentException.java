/*
 * Checked exception that carries only a reason message.
 */
package com.ixvezo.util.excel;

public class InvalidArgumentException extends Exception {
	private static final long serialVersionUID = 4303015404650832643L;

	public InvalidArgumentException(String reason) {
		super(reason);
	}

}
