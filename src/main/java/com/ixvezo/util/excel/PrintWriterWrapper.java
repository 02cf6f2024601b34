/*
 * Adapts a PrintWriter to IWriter. Every append, write, flush and close goes straight to the
 * wrapped writer, and the append methods return the wrapper so calls can be chained.
 */
package com.ixvezo.util.excel;

import java.io.PrintWriter;

/**
 * IWriter over a PrintWriter; generateCode writes the .java outputs through it.
 */
public class PrintWriterWrapper implements IWriter {
	/**
	 * PrintWriter records a failure in its error flag instead of throwing, so nothing written
	 * through here raises an IOException.
	 */
	private PrintWriter writer;

	public PrintWriterWrapper(PrintWriter writer) {
		this.writer = writer;
	}

	@Override
	public PrintWriterWrapper append(CharSequence csq) {
		writer.append(csq);
		return this;
	}

	@Override
	public PrintWriterWrapper append(CharSequence csq, int start, int end) {
		writer.append(csq, start, end);
		return this;
	}

	@Override
	public PrintWriterWrapper append(char c) {
		writer.append(c);
		return this;
	}

	@Override
	public void write(int oneChar) {
		writer.write(oneChar);
	}

	@Override
	public void write(char[] cbuf, int off, int len) {
		writer.write(cbuf, off, len);
	}

	@Override
	public void write(String str, int off, int len) {
		writer.write(str, off, len);
	}

	@Override
	public void write(String str) {
		writer.write(str);
	}

	@Override
	public void write(char[] cbuf) {
		writer.write(cbuf);
	}

	@Override
	public void flush() {
		writer.flush();
	}

	@Override
	public void close() {
		// This also closes the stream under the PrintWriter, so the wrapper cannot be written to
		// afterwards.
		writer.close();
	}
}
