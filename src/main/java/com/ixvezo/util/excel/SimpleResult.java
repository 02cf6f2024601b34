/*
 * Check result holding a message and level set at construction. It has one factory per level and
 * one that splits an exception's stack trace into results.
 */
package com.ixvezo.util.excel;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedList;

public class SimpleResult implements ICheckResult {
	private String reason;
	private MSG_LEVEL level;

	SimpleResult(String reason, MSG_LEVEL lvl) {
		this.reason = reason;
		this.level = lvl;
	}

	@Override
	public String getReason() {
		return this.reason;
	}

	static public SimpleResult Create(MSG_LEVEL lvl, String reason) {
		return new SimpleResult(reason, lvl);
	}

	static public SimpleResult INFO(String reason) {
		return new SimpleResult(reason, MSG_LEVEL.INFO);
	}

	static public SimpleResult WARNING(String reason) {
		return new SimpleResult(reason, MSG_LEVEL.WARNING);
	}

	static public SimpleResult ERROR(String reason) {
		return new SimpleResult(reason, MSG_LEVEL.ERROR);
	}

	static public LinkedList<ICheckResult> CreateFromException(MSG_LEVEL lvl, Exception e) {
		// printStackTrace writes the exception line, then its frame and cause lines, and each line
		// becomes a result at the given level. An exception with three frames and no cause gives
		// four results.
		Writer strWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(strWriter);
		e.printStackTrace(writer);
		writer.flush();
		LineNumberReader reader = new LineNumberReader(new StringReader(strWriter.toString()));

		LinkedList<ICheckResult> allResult = new LinkedList<ICheckResult>();
		try {
			String line = reader.readLine();
			while (line != null) {
				allResult.add(new SimpleResult(line, lvl));
				line = reader.readLine();
			}
			return allResult;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return allResult;
	}

	@Override
	public MSG_LEVEL getShowLevel() {
		return level;
	}
}
