/*
 * Wraps a StringBuilder so text can be collected line by line: the append family writes its value
 * followed by the platform line separator, while the insert, replace and query methods pass
 * straight to the buffer without adding one. It implements Appendable and CharSequence, so it can
 * be handed to code expecting either, and equality and hashing compare the built text.
 */
package com.jalroria.mma.html2;

public class LineBuilder implements Appendable, CharSequence {
	private final StringBuilder buffer;

	/**
	 * Read once from the system property, so the same content yields "\n" or "\r\n" depending on
	 * the platform.
	 */
	private static final String newline = System.getProperty("line.separator");

	public LineBuilder() {
		super();
		buffer = new StringBuilder();
	}

	/**
	 * Starts with the given text as is; no separator is added after it.
	 */
	public LineBuilder(CharSequence seq) {
		super();
		buffer = new StringBuilder(seq);
	}

	public LineBuilder(int capacity) {
		super();
		buffer = new StringBuilder(capacity);
	}

	public LineBuilder(String str) {
		super();
		buffer = new StringBuilder(str);
	}


	public LineBuilder appendBooleanLine(boolean b) {
		buffer.append(b);
		buffer.append(newline);
		return this;
	}
	@Override
	public LineBuilder append(char c) {
		buffer.append(c);
		buffer.append(newline);
		return this;
	}
	public LineBuilder appendCharArrayLine(char[] str) {
		buffer.append(str);
		buffer.append(newline);
		return this;
	}
	@Override
	public LineBuilder append(CharSequence s) {
		buffer.append(s);
		buffer.append(newline);
		return this;
	}
	public LineBuilder appendDoubleLine(double d) {
		buffer.append(d);
		buffer.append(newline);
		return this;
	}
	public LineBuilder appendFloatLine(float f) {
		buffer.append(f);
		buffer.append(newline);
		return this;
	}
	/**
	 * Private; callers reach it only through appendIntOrLine with newLine set to true.
	 */
	private LineBuilder appendIntLine(int i) {
		buffer.append(i);
		buffer.append(newline);
		return this;
	}
	public LineBuilder appendLongLine(long lng) {
		buffer.append(lng);
		buffer.append(newline);
		return this;
	}
	public LineBuilder appendObjectLine(Object obj) {
		buffer.append(obj);
		buffer.append(newline);
		return this;
	}
	public LineBuilder appendStringLine(String str) {
		buffer.append(str);
		buffer.append(newline);
		return this;
	}
	public LineBuilder appendLine(String str) {
		return appendStringLine(str);
	}
	public LineBuilder appendBuilderLine(StringBuilder sb) {
		buffer.append(sb);
		buffer.append(newline);
		return this;
	}


	/**
	 * Here the range is offset and length, e.g. (chars, 2, 3) appends chars[2..4], whereas
	 * append(CharSequence, start, end) takes an end index that is excluded.
	 */
	public LineBuilder appendCharArrayRangeLine(char[] str, int offset, int len) {
		buffer.append(str, offset, len);
		buffer.append(newline);
		return this;
	}

	@Override
	public LineBuilder append(CharSequence s, int start, int end) {
		buffer.append(s, start, end);
		buffer.append(newline);
		return this;
	}

	public LineBuilder appendCodePointLine(int cp) {
		buffer.appendCodePoint(cp);
		buffer.append(newline);
		return this;
	}

	public int capacity() {
		return buffer.capacity();
	}
	@Override
	public char charAt(int index) {
		return buffer.charAt(index);
	}
	public void ensureCapacity(int minimumCapacity) {
		buffer.ensureCapacity(minimumCapacity);
	}
	/**
	 * Two builders are equal when their current text matches, whatever their capacities.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LineBuilder other = (LineBuilder) obj;
		if (buffer == null) {
			if (other.buffer != null)
				return false;
		} else if (!buffer.toString().equals(other.buffer.toString()))
			return false;
		return true;
	}
	public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
		buffer.getChars(srcBegin, srcEnd, dst, dstBegin);
	}

	public int indexOf(String str) {
		return buffer.indexOf(str);
	}

	public int indexOf(String str, int fromIndex) {
		return buffer.indexOf(str, fromIndex);
	}

	/**
	 * The insert methods change text in place and never add a line separator.
	 */
	public LineBuilder insertBoolean(int offset, boolean b) {
		buffer.insert(offset, b);
		return this;
	}
	public LineBuilder insertChar(int offset, char c) {
		buffer.insert(offset, c);
		return this;
	}

	public LineBuilder insertCharArray(int offset, char[] str) {
		buffer.insert(offset, str);
		return this;
	}

	public LineBuilder insertCharSequence(int dstOffset, CharSequence s) {
		buffer.insert(dstOffset, s);
		return this;
	}

	public LineBuilder insertDouble(int offset, double d) {
		buffer.insert(offset, d);
		return this;
	}

	public LineBuilder insertFloat(int offset, float f) {
		buffer.insert(offset, f);
		return this;
	}


	public LineBuilder insertInt(int offset, int i) {
		buffer.insert(offset, i);
		return this;
	}

	public LineBuilder insertLong(int offset, long lng) {
		buffer.insert(offset, lng);
		return this;
	}

	public LineBuilder insertObject(int offset, Object obj) {
		buffer.insert(offset, obj);
		return this;
	}

	public LineBuilder insertString(int offset, String str) {
		buffer.insert(offset, str);
		return this;
	}

	public LineBuilder insertCharArrayRange(int offset, char[] str, int strOffset,
			int strLen) {
		buffer.insert(offset, str, strOffset, strLen);
		return this;
	}

	public LineBuilder insertCharSequenceRange(int dstOffset, CharSequence s, int start,
			int end) {
		buffer.insert(dstOffset, s, start, end);
		return this;
	}

	public int lastIndexOf(String str) {
		return buffer.lastIndexOf(str);
	}

	public int lastIndexOf(String str, int fromIndex) {
		return buffer.lastIndexOf(str, fromIndex);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same text that equals compares, so equal builders give equal hash codes.
		result = prime * result + ((buffer == null) ? 0 : buffer.toString().hashCode());
		return result;
	}
	@Override
	public int length() {
		return buffer.length();
	}

	public int offsetByCodePoints(int index, int codePointOffset) {
		return buffer.offsetByCodePoints(index, codePointOffset);
	}

	public LineBuilder replaceRange(int start, int end, String str) {
		buffer.replace(start, end, str);
		return this;
	}

	public LineBuilder reverse() {
		// Reversal also reverses each separator, turning "\r\n" into "\n\r".
		buffer.reverse();
		return this;
	}

	public LineBuilder setCharAt(int index, char c) {
		buffer.setCharAt(index, c);
		return this;
	}

	/**
	 * Shortening can cut through a separator, leaving a partial line at the end.
	 */
	public void setLength(int newLength) {
		buffer.setLength(newLength);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return buffer.subSequence(start, end);
	}

	public String substring(int start) {
		return buffer.substring(start);
	}

	public String substring(int start, int end) {
		return buffer.substring(start, end);
	}
	@Override
	public String toString() {
		return buffer.toString();
	}

	public void trimToSize() {
		buffer.trimToSize();
	}
	/**
	 * Lets one call site choose between ending the line and continuing it; with false the text is
	 * appended without a separator.
	 */
	public LineBuilder appendStringOrLine(String s, boolean newLine){
		if(newLine) return appendStringLine(s);
		else {
			buffer.append(s);
			return this;
		}
	}
	public LineBuilder appendIntOrLine(int s, boolean newLine){
		if(newLine) return appendIntLine(s);
		else {
			buffer.append(s);
			return this;
		}
	}

}
