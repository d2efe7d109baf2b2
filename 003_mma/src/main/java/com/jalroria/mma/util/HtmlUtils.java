/*
 * Provides static helpers that turn text into HTML fragments and back, plus small string tasks for
 * CSV fields, line wrapping, quoting and URL detection. toParagraphs uses containsHtml to choose
 * between keeping markup as given and escaping plain text through escapeText, while stripTags goes
 * the other way. Entity handling is passed to HtmlEntities, and sortedList orders strings with
 * StringOrderComparator.
 */
package com.jalroria.mma.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class HtmlUtils {

    /**
     * The CRLF pair that toParagraphs treats as a paragraph break.
     */
    private static String lineBreak = Character.toString('\r') + Character.toString('\n');

    public static String slash = "/";

    /**
     * Upper-case markers that containsHtml looks for in upper-cased text; entries with no closing
     * bracket, such as "<FONT", also match tags that carry attributes.
     */
    private static final String[] htmlTags = new String[]{"<A>",
            "<ABBR>", "<ACRONYM>", "<ADDRESS>", "<APPLET>", "<AREA>",
            "<B>", "<BASE>", "<BASEFONT>", "<BDO>", "<BIG>", "<BLOCKQUOTE>",
            "<BODY>", "<BR>", "<BUTTON>", "<CAPTION>", "<CENTER>",
            "<CITE>", "<CODE>", "<COL>", "<COLGROUP>", "<DD>", "<DEL>",
            "<DFN>", "<DIR>", "<DIV>", "<DL>", "<DT>", "<EM>",
            "<FIELDSET>", "<FONT", "<FORM", "<FRAME", "<FRAMESET>",
            "<H1>", "<H2>", "<H3>", "<H4>", "<H5>", "<H6>", "<HEAD>",
            "<HR>", "<HTML>", "<I>", "<IFRAME>", "<IMG", "<INPUT>",
            "<INS>", "<ISINDEX>", "<KBD>", "<LABEL>", "<LEGEND>",
            "<LI>", "<LINK>", "<MAP>", "<MENU>", "<META>", "<NOFRAMES>",
            "<NOSCRIPT>", "<OBJECT>", "<OL>", "<OPTGROUP>", "<OPTION>",
            "<P>", "<PARAM>", "<PRE>", "<SAMP>", "<SCRIPT>", "<SELECT>",
            "<SMALL>", "<SPAN>", "<STRIKE>", "<STRONG>", "<STYLE>",
            "<SUB>", "<SUP>", "<TABLE>", "<TBODY>", "<TD>", "<TEXTAREA>",
            "<TFOOT>", "<TH>", "<THEAD>", "<TITLE>", "<TR>", "<TT>",
            "<U>", "<UL>", "<VAR>", "&NBSP;", "<BR />", "<BR>"};

    /**
     * Encodes the given text with HTML entities. For a string starting with
     * &lt;HTML&gt; the content of its body is returned instead.
     *
     * @param htmlString
     *            String to encode with HTML entities
     */
    public static String escapeText(String htmlString) {
        if (htmlString == null) {
            return "";
        }

        // Format HTML part of any possible string
        if (htmlString.startsWith("<HTML>")) {
            int indexStart = htmlString.indexOf("<BODY>");
            // 6 is the length of "<BODY>". For "<HTML><BODY>hi</BODY>", indexStart is 6 and the
            // closing tag is at 14, at or after 12, so "hi" is returned unescaped. The test is
            // case-sensitive, so lower-case tags fall through to escaping.
            if (indexStart > 0 && htmlString.lastIndexOf("</BODY>") >= indexStart + 6) {
                return htmlString.substring(indexStart + 6, htmlString
                    .lastIndexOf("</BODY>"));
            }
        }

        // Convert HTML entities
        String replacedString = HtmlEntities.encode(htmlString.toString());
        int len = replacedString.length();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char c = replacedString.charAt(i);
            // Backslashes become a numeric character reference.
            if (c == '\\') {
                sb.append("&#92;");
            } else if (c == ' ') { // Space
                // Only a space followed by another space becomes &nbsp;, so a run keeps its width:
                // "a   b" gives "a&nbsp;&nbsp; b".
                if ((i + 1 < len) && (replacedString.charAt(i + 1) == ' ')) {
                    sb.append("&nbsp;");
                } else {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }

        return sb.toString();

    }

    /**
     * Instance method that returns its argument unchanged.
     */
    public String passThrough(String text) {
        return text;
    }

    public static String stripTags(String s) {
        if ( s != null) {
            // The non-greedy pattern removes each tag separately. Entities are decoded after
            // stripping, so a decoded "&lt;" is never taken for a tag.
            return HtmlEntities.decode( s.replaceAll( "\\<.*?\\>", ""));
        } else {
            return null;
        }
    }

    /**
     * Wraps the text in a paragraph. Plain text is escaped first and its
     * line breaks are converted to paragraphs and breaks.
     */
    public static String toParagraphs(String text) {
    	if (text == null || "".equals(text)) {
    		return "";
    	}

    	// Markup is kept as given, apart from non-breaking spaces becoming plain spaces, and a <p>
    	// wrapper is added unless the text already begins with "<p", matched case-sensitively.
    	if (containsHtml(text)) {
    		String escaped = replaceNbsp(text);
    		if (escaped.startsWith("<p")) {
    			return escaped;
    		}
    		return "<p>" + escaped + "</p>";
    	} else {
    		// CRLF is replaced before lone LF, so each CRLF ends a paragraph rather than giving a
    		// <br>: "a\r\nb\nc" becomes "<p>a</p><p>b<br>c</p>".
    		String escaped = escapeText(text).replace(lineBreak, "</p><p>").replace(
    			Character.toString('\n'), "<br>");
    		return "<p>" + escaped + "</p>";
    	}
    }

    private static String replaceNbsp(String text) {
    	int len = text.length();
    	StringBuilder sb = new StringBuilder();

    	for (int i = 0; i < len; ++i) {
    		char c = text.charAt(i);
    		// U+00A0, the non-breaking space character.
    		if (c == '\u00a0') {
    			sb.append(' ');
    		} else {
    			sb.append(c);
    		}
    	}

    	return sb.toString();
	}

	@SuppressWarnings("unused")
	private static String unwrapParagraph(String content) {
    	if (content.startsWith("<p>") && content.endsWith("</p>")) {

    		// 7 is the length of "<p></p>", the shortest string that passes both tests; longer
    		// ones lose their 3 leading and 4 trailing characters.
    		if (content.length() == 7) {
    			return "";
    		}

    		return content.subSequence(3, content.length() - 4).toString();
    	} else {
    		return content;
    	}

    }

    public static boolean containsHtml(String text) {
        // Very inaccurate check for HTML formatting.
    	if ((text.indexOf("<") == -1) || (text.indexOf(">") == -1)) {
    		return false;
    	}
		String s = text.toUpperCase();
		for (String htmlTag : htmlTags) {
			 if (s.indexOf(htmlTag) > -1) {
				 return true;
			 }
			 // Also looks for the closing form, made by putting a slash after the first character:
			 // "<B>" gives "</B>", so text with only closing tags still counts.
			 if (s.indexOf( htmlTag.substring( 0, 1) + "/" + htmlTag.substring( 1)) > -1) {
				 return true;
			 }
         }
    	return false;
	}

	public static List sortedList(Collection ts)  {
        // Copies into a new list, leaving the argument unsorted; every element must be a String,
        // because the comparator casts each one.
        ArrayList<String> list = new ArrayList<String>(ts);
        Collections.sort( list, new StringOrderComparator());
        return list;
    }
    
    public static String wrapLines(String input, int i) {
    	// Input shorter than the width comes back unchanged.
    	if (input.length() < i) {
    		return input;
    	}
    	int num = 0;
    	StringBuilder out = new StringBuilder();
		for (int ix = 0; ix < input.length(); ix++) {
			num++;
    		out.append(input.charAt(ix));
    		// Once more than i characters have passed since the last break, the next space gets a
    		// newline after it and the space is kept. With i = 2, "aa bb cc" becomes "aa \nbb
    		// \ncc". Newlines already in the input do not reset the count.
    		if (num > i && input.charAt(ix) == ' ') {
    			out.append("\n");
    			num = 0;
    		}
			
		}
    	
    	return out.toString();

    }
    
	public static String unquote( String text) {
		if ( text != null) {
			// Only strings longer than two characters lose one surrounding pair of quotes, so a
			// string of just two quotes comes back as it is; inner quotes are untouched.
			if ( text.length() > 2) {
				if ( text.startsWith( "\"") && text.endsWith("\"")) {
					text = text.substring( 1, text.length() - 1);
				}
			}
		}
		return text;
	}

	public static String quoteCsv(String s) {
		if (s == null) {
			return "";
		}
		// Fields holding a quote, semicolon or newline get quoted with inner quotes doubled: a"b
		// becomes "a""b".
		if (s.contains("\"") || s.contains(";") || s.contains("\n")) {
			s = "\"" + s.replace("\"", "\"\"") + "\"";
		}
		// CRLF is then reduced to LF whether or not quoting happened.
		s = s.replace("\r\n", "\n");
		return s;
	}

    public static String escapeAmpersand(String s) {
        // Doubles every ampersand: "A&B" gives "A&&B".
        return s.replace("&", "&&");
    }
    
    public static boolean isUrl(String value) {
        // Prefix checks are case-sensitive, and only these four schemes count.
        if (value.startsWith("http://")) {
            return true;
        }
        if (value.startsWith("https://")) {
            return true;
        }
        if (value.startsWith("mailto:")) {
            return true;
        }
        if (value.startsWith("file:")) {
            return true;
        }
        return false;
    }

}
