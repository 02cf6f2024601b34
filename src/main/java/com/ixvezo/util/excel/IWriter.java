/*
 * Character sink combining Appendable, Closeable and Flushable with Writer-style write methods. Of
 * these, only write(char[]) declares IOException.
 */
package com.ixvezo.util.excel;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface IWriter extends Appendable, Closeable, Flushable {

	int hashCode();

	void write(int oneChar);

	void write(char[] cbuf, int off, int len);

	void write(String str, int off, int len);

	void write(String str);

	void write(char[] cbuf) throws IOException;

	boolean equals(Object obj);

	String toString();

	void flush();

	void close();
}
