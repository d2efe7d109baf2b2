package com.jalroria.mma.publish.html;

/**
 * Wrapper for general HTML text buffer.
 * <br>Takes care of line breaks when writing text lines. 
 * For all other text operations, methods delegating to the underlying StringBuilder can be used.
 */
public class HtmlBuffer implements Appendable, CharSequence {
	/**
	 * All content lives in this builder, and every constructor assigns it.
	 */
	private final StringBuilder buffer;
	/**
	 * Every *Line method and every Appendable method ends with this platform separator.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	public HtmlBuffer() {
		super();
		buffer = new StringBuilder();
	}

	/**
	 * A String argument picks the String constructor, and any other CharSequence lands here. Both
	 * start with that text.
	 */
	public HtmlBuffer(CharSequence sequence) {
		super();
		buffer = new StringBuilder(sequence);
	}

	/**
	 * create a buffer with given initial capacity (in chars)
	 * @param length
	 */
	public HtmlBuffer(int length) {
		// Sets only the initial capacity. The buffer starts empty and grows beyond the capacity as
		// needed.
		super();
		buffer = new StringBuilder(length);
	}

	/**
	 * create a buffer with given initial text
	 * @param text
	 */
	public HtmlBuffer(String text) {
		super();
		buffer = new StringBuilder(text);
	}

	/**
	 * write a boolean to the HTML buffer, followed by line break
	 * @param bool
	 * @return
	 */
	public HtmlBuffer appendBooleanLine(boolean bool) {
		buffer.append(bool);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write a character to the HTML buffer, followed by line break
	 * @param ch
	 * @return
	 */
	public HtmlBuffer appendCharLine(char ch) {
		buffer.append(ch);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write a character array to the HTML buffer, followed by line break
	 * @param charArray
	 * @return
	 */
	public HtmlBuffer appendCharArrayLine(char[] charArray) {
		buffer.append(charArray);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write char sequence to the HTML buffer, followed by line break
	 * @param string
	 * @return
	 */
	public HtmlBuffer appendLine(CharSequence string) {
		// A null sequence appends "null", as StringBuilder does.
		buffer.append(string);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write a double to the HTML buffer, followed by line break
	 * @param number
	 * @return
	 */
	public HtmlBuffer appendDoubleLine(double number) {
		buffer.append(number);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write a float to the HTML buffer, followed by line break
	 * @param number
	 * @return
	 */
	public HtmlBuffer appendFloatLine(float number) {
		buffer.append(number);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write an integer to the HTML buffer, followed by line break
	 * @param number
	 * @return
	 */
	private HtmlBuffer appendIntLine(int number) {
		// Private; it is reached through appendNumber with a line break.
		buffer.append(number);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write a long integer to the HTML buffer, followed by line break
	 * @param number
	 * @return
	 */
	public HtmlBuffer appendLongLine(long number) {
		buffer.append(number);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write the string representation of an object to the HTML buffer, followed by line break
	 * @param object
	 * @return
	 */
	public HtmlBuffer appendObjectLine(Object object) {
		buffer.append(object);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write a string to the HTML buffer, followed by line break
	 * @param string
	 * @return
	 */
	public HtmlBuffer appendStringLine(String string) {
		buffer.append(string);
		buffer.append(LINE_SEPARATOR);
		return this;
	}
	
	/**
	 * write a string builder to the HTML buffer, followed by line break
	 * @param builder
	 * @return
	 */
	public HtmlBuffer appendBuilderLine(StringBuilder builder) {
		buffer.append(builder);
		buffer.append(LINE_SEPARATOR);
		return this;
	}
	
	/**
	 * write a subrange of a character array to the HTML buffer, followed by line break
	 * @param array
	 * @param start
	 * @param numChars
	 * @return
	 */
	public HtmlBuffer appendCharRangeLine(char[] array, int start, int numChars) {
		// numChars is a count, not an end index, unlike in appendSequenceRangeLine.
		buffer.append(array, start, numChars);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write a subrange of a character sequence to the HTML buffer, followed by line break
	 * @param string
	 * @param start
	 * @param end
	 * @return
	 */
	public HtmlBuffer appendSequenceRangeLine(CharSequence string, int start, int end) {
		// end is exclusive, and start..end must lie inside the sequence or StringBuilder throws.
		buffer.append(string, start, end);
		buffer.append(LINE_SEPARATOR);
		return this;
	}

	/**
	 * write a code point to the HTML buffer, followed by line break
	 * @param codePoint
	 * @return
	 */
	public HtmlBuffer appendCodePointLine(int codePoint) {
		buffer.appendCodePoint(codePoint);
		buffer.append(LINE_SEPARATOR);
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HtmlBuffer other = (HtmlBuffer) obj;
		if (buffer == null) {
			if (other.buffer != null)
				return false;
		} else if (!buffer.toString().equals(other.buffer.toString()))
			return false;
		return true;
	}

	public void copyChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
		buffer.getChars(srcBegin, srcEnd, dst, dstBegin);
	}

	public int indexOf(String str) {
		return buffer.indexOf(str);
	}

	public int indexOfFrom(String str, int fromIndex) {
		return buffer.indexOf(str, fromIndex);
	}

	public HtmlBuffer insertBoolean(int offset, boolean bool) {
		buffer.insert(offset, bool);
		return this;
	}

	public HtmlBuffer insertChar(int offset, char ch) {
		buffer.insert(offset, ch);
		return this;
	}

	public HtmlBuffer insertChars(int offset, char[] str) {
		buffer.insert(offset, str);
		return this;
	}

	public HtmlBuffer insertSequence(int offset, CharSequence string) {
		buffer.insert(offset, string);
		return this;
	}

	public HtmlBuffer insertDouble(int offset, double number) {
		buffer.insert(offset, number);
		return this;
	}

	public HtmlBuffer insertFloat(int offset, float number) {
		buffer.insert(offset, number);
		return this;
	}

	public HtmlBuffer insertInt(int offset, int number) {
		buffer.insert(offset, number);
		return this;
	}

	public HtmlBuffer insertLong(int offset, long number) {
		buffer.insert(offset, number);
		return this;
	}

	public HtmlBuffer insertObject(int offset, Object object) {
		buffer.insert(offset, object);
		return this;
	}

	public HtmlBuffer insertString(int offset, String string) {
		buffer.insert(offset, string);
		return this;
	}

	public HtmlBuffer insertCharRange(int offset, char[] str, int strOffset, int strLen) {
		buffer.insert(offset, str, strOffset, strLen);
		return this;
	}

	public HtmlBuffer insertSequenceRange(int offset, CharSequence string, int start, int end) {
		buffer.insert(offset, string, start, end);
		return this;
	}

	public int lastIndexOf(String string) {
		return buffer.lastIndexOf(string);
	}

	public int lastIndexOfFrom(String string, int fromIndex) {
		return buffer.lastIndexOf(string, fromIndex);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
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

	/**
	 * end is exclusive and is clipped to the current length.
	 */
	public HtmlBuffer replaceRange(int begin, int end, String string) {
		buffer.replace(begin, end, string);
		return this;
	}

	public HtmlBuffer reverse() {
		buffer.reverse();
		return this;
	}

	public HtmlBuffer setCharAt(int index, char ch) {
		buffer.setCharAt(index, ch);
		return this;
	}

	public void setLength(int newLength) {
		buffer.setLength(newLength);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return buffer.subSequence(start, end);
	}

	public String substringFrom(int start) {
		return buffer.substring(start);
	}

	public String substring(int begin, int end) {
		return buffer.substring(begin, end);
	}

	@Override
	public String toString() {
		return buffer.toString();
	}

	public void trimToSize() {
		buffer.trimToSize();
	}

	/**
	 * add the given HTML fragment
	 * @param fragment
	 * @param potentialLineBreak whether this fragment is followed by a line break or not
	 * @return
	 */
	public HtmlBuffer appendText(String fragment, boolean potentialLineBreak) {
		// With false the fragment is appended as is. With true the platform separator follows it.
		if (potentialLineBreak) {
			appendStringLine(fragment);
		} else {
			buffer.append(fragment);
		}
		return this;
	}
	
	/**
	 * Used by TreeNavigation for section ids, where no break may follow the number.
	 */
	HtmlBuffer appendNumber(int number, boolean potentialLineBreak) {
		if (potentialLineBreak) {
			appendIntLine(number);
		} else {
			buffer.append(number);
		}
		return this;
	}

	/**
	 * @see java.lang.Appendable#append(java.lang.CharSequence, int, int)
	 */
	@Override
	public Appendable append(CharSequence csq, int start, int end) {
		// Unlike StringBuilder, every Appendable call here adds a line separator. A Formatter or
		// other writer using this buffer therefore gets a break after each piece.
		return appendSequenceRangeLine(csq, start, end);
	}

	/**
	 * @see java.lang.Appendable#append(java.lang.CharSequence)
	 */
	@Override
	public Appendable append(CharSequence csq) {
		return appendLine(csq);
	}

	/**
	 * @see java.lang.Appendable#append(char)
	 */
	@Override
	public Appendable append(char c) {
		return appendCharLine(c);
	}

}
