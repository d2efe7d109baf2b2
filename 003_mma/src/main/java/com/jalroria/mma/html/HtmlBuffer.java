/*
 * Wraps a StringBuilder behind a text buffer whose "...Line" methods append a value followed by
 * the platform line separator, while the insert, search, replace and substring methods delegate
 * directly. The "OrLine" variants let callers choose per call whether a separator follows, so tag
 * parts can be built on one line. The Appendable methods also route through the "...Line" methods,
 * so each append adds a separator too. Equality and hash code are based on the current text, so
 * two buffers with the same content are equal.
 */
package com.jalroria.mma.html;

public class HtmlBuffer implements Appendable, CharSequence
{
  private final StringBuilder buffer;
  /**
   * Read once from the system property, so output is "\n" on Unix-like systems and "\r\n" on
   * Windows.
   */
  private static final String lineSeparator = System.getProperty("line.separator");

  public HtmlBuffer()
  {
    buffer = new StringBuilder();
  }

  public HtmlBuffer(final CharSequence seq)
  {
    buffer = new StringBuilder(seq);
  }

  /**
   * A negative capacity makes StringBuilder throw NegativeArraySizeException.
   */
  public HtmlBuffer(final int capacity)
  {
    buffer = new StringBuilder(capacity);
  }

  public HtmlBuffer(final String str)
  {
    buffer = new StringBuilder(str);
  }

  public HtmlBuffer appendBooleanLine(final boolean b)
  {
    buffer.append(b);
    buffer.append(lineSeparator);
    return this;
  }

  public HtmlBuffer appendCharLine(final char c)
  {
    buffer.append(c);
    buffer.append(lineSeparator);
    return this;
  }

  public HtmlBuffer appendCharsLine(final char[] str)
  {
    buffer.append(str);
    buffer.append(lineSeparator);
    return this;
  }

  public HtmlBuffer appendSequenceLine(final CharSequence s)
  {
    buffer.append(s);
    buffer.append(lineSeparator);
    return this;
  }

  public HtmlBuffer appendDoubleLine(final double d)
  {
    buffer.append(d);
    buffer.append(lineSeparator);
    return this;
  }

  public HtmlBuffer appendFloatLine(final float f)
  {
    buffer.append(f);
    buffer.append(lineSeparator);
    return this;
  }

  /**
   * Private; reachable only through appendIntOrLine with newLine set to true.
   */
  private HtmlBuffer appendIntLine(final int i)
  {
    buffer.append(i);
    buffer.append(lineSeparator);
    return this;
  }

  public HtmlBuffer appendLongLine(final long lng)
  {
    buffer.append(lng);
    buffer.append(lineSeparator);
    return this;
  }

  public HtmlBuffer appendObjectLine(final Object obj)
  {
    buffer.append(obj);
    buffer.append(lineSeparator);
    return this;
  }

  public HtmlBuffer appendStringLine(final String str)
  {
    buffer.append(str);
    buffer.append(lineSeparator);
    return this;
  }

  public HtmlBuffer appendBuilderLine(final StringBuilder sb)
  {
    buffer.append(sb);
    buffer.append(lineSeparator);
    return this;
  }

  /**
   * The two ints are an offset and a character count (not an end index). For example, offset 2 and
   * len 3 appends chars 2 to 4.
   */
  public HtmlBuffer appendCharsRangeLine(final char[] str, final int offset, final int len)
  {
    buffer.append(str, offset, len);
    buffer.append(lineSeparator);
    return this;
  }

  /**
   * Here the ints are start inclusive and end exclusive within the sequence, unlike
   * appendCharsRangeLine.
   */
  public HtmlBuffer appendSequenceRangeLine(final CharSequence s, final int start, final int end)
  {
    buffer.append(s, start, end);
    buffer.append(lineSeparator);
    return this;
  }

  /**
   * A supplementary code point adds two chars (a surrogate pair); an invalid code point makes
   * StringBuilder throw IllegalArgumentException.
   */
  public HtmlBuffer appendCodePointLine(final int codePoint)
  {
    buffer.appendCodePoint(codePoint);
    buffer.append(lineSeparator);
    return this;
  }

  public int capacity()
  {
    return buffer.capacity();
  }

  public char charAt(final int index)
  {
    return buffer.charAt(index);
  }

  public void ensureCapacity(final int minimumCapacity)
  {
    buffer.ensureCapacity(minimumCapacity);
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // An exact class match is required, so a subclass instance with the same text is not equal.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    final HtmlBuffer other = (HtmlBuffer) obj;
    if (buffer == null)
    {
      if (other.buffer != null)
      {
        return false;
      }
    }
    else if (!buffer.toString().equals(other.buffer.toString()))
    {
      return false;
    }
    return true;
  }

  public void copyChars(final int srcBegin, final int srcEnd, final char[] dst, final int dstBegin)
  {
    buffer.getChars(srcBegin, srcEnd, dst, dstBegin);
  }

  public int indexOfText(final String str)
  {
    return buffer.indexOf(str);
  }

  public int indexOfFrom(final String str, final int fromIndex)
  {
    return buffer.indexOf(str, fromIndex);
  }

  public HtmlBuffer insertBoolean(final int offset, final boolean b)
  {
    buffer.insert(offset, b);
    return this;
  }

  public HtmlBuffer insertChar(final int offset, final char c)
  {
    buffer.insert(offset, c);
    return this;
  }

  public HtmlBuffer insertChars(final int offset, final char[] str)
  {
    buffer.insert(offset, str);
    return this;
  }

  public HtmlBuffer insertSequence(final int dstOffset, final CharSequence s)
  {
    buffer.insert(dstOffset, s);
    return this;
  }

  public HtmlBuffer insertDouble(final int offset, final double d)
  {
    buffer.insert(offset, d);
    return this;
  }

  public HtmlBuffer insertFloat(final int offset, final float f)
  {
    buffer.insert(offset, f);
    return this;
  }

  public HtmlBuffer insertInt(final int offset, final int i)
  {
    buffer.insert(offset, i);
    return this;
  }

  public HtmlBuffer insertLong(final int offset, final long l)
  {
    buffer.insert(offset, l);
    return this;
  }

  public HtmlBuffer insertObject(final int offset, final Object obj)
  {
    buffer.insert(offset, obj);
    return this;
  }

  public HtmlBuffer insertString(final int offset, final String str)
  {
    buffer.insert(offset, str);
    return this;
  }

  /**
   * StringBuilder.insert(int, char[], int, int) reads the last two arguments as offset and length.
   * For example, start 1 and end 2 inserts chars 1 and 2.
   */
  public HtmlBuffer insertCharsRange(final int dstOffset, final char[] str, final int start, final int end)
  {
    buffer.insert(dstOffset, str, start, end);
    return this;
  }

  public HtmlBuffer insertSequenceRange(final int dstOffset, final CharSequence s, final int start, final int end)
  {
    buffer.insert(dstOffset, s, start, end);
    return this;
  }

  public int lastIndexOfText(final String str)
  {
    return buffer.lastIndexOf(str);
  }

  public int lastIndexOfFrom(final String str, final int fromIndex)
  {
    return buffer.lastIndexOf(str, fromIndex);
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Matches equals by hashing the text. This copies the whole buffer on every call, so the cost
    // grows with its length.
    result = prime * result + (buffer == null ? 0 : buffer.toString().hashCode());
    return result;
  }

  public int length()
  {
    return buffer.length();
  }

  public int offsetByCodePoints(final int index, final int codePointOffset)
  {
    return buffer.offsetByCodePoints(index, codePointOffset);
  }

  /**
   * An end past the current length is clamped by StringBuilder, so the rest of the buffer is
   * replaced.
   */
  public HtmlBuffer replaceRange(final int start, final int end, final String str)
  {
    buffer.replace(start, end, str);
    return this;
  }

  public HtmlBuffer reverse()
  {
    buffer.reverse();
    return this;
  }

  public HtmlBuffer setCharAt(final int index, final char ch)
  {
    buffer.setCharAt(index, ch);
    return this;
  }

  public void setLength(final int newLength)
  {
    // Shrinking truncates the text; growing pads it with '\0' characters.
    buffer.setLength(newLength);
  }

  public CharSequence subSequence(final int start, final int end)
  {
    return buffer.subSequence(start, end);
  }

  public String substringFrom(final int start)
  {
    return buffer.substring(start);
  }

  public String substringRange(final int start, final int end)
  {
    return buffer.substring(start, end);
  }

  @Override
  public String toString()
  {
    return buffer.toString();
  }

  public void trimToSize()
  {
    buffer.trimToSize();
  }

  /**
   * With newLine false nothing follows the text, which sectionStart uses to assemble one tag from
   * several pieces.
   */
  public HtmlBuffer appendStringOrLine(final String str, final boolean newLine)
  {
    if (newLine)
    {
      appendStringLine(str);
    }
    else
    {
      buffer.append(str);
    }
    return this;
  }

  HtmlBuffer appendIntOrLine(final int theInt, final boolean newLine)
  {
    if (newLine)
    {
      appendIntLine(theInt);
    }
    else
    {
      buffer.append(theInt);
    }
    return this;
  }

  /**
   * Unlike the usual Appendable contract, each of these three appends also adds a line separator;
   * they return this buffer typed as Appendable.
   */
  public Appendable append(final CharSequence csq, final int start, final int end)
  {
    return appendSequenceRangeLine(csq, start, end);
  }

  public Appendable append(final CharSequence csq)
  {
    return appendSequenceLine(csq);
  }

  public Appendable append(final char c)
  {
    return appendCharLine(c);
  }
}
