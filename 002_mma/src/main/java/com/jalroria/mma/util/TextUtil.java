package com.jalroria.mma.util;

import com.jalroria.mma.html.HtmlPages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * Written from its callers: text helpers of the data layer (the line separator of the texts it builds), of the
 * value editors (multi-value texts compared entry by entry, colours written as HTML hex) and of 002's HTML
 * publishing (the URL separator, HTML escaping and file-name sanitizing of 003's HtmlUtils and html.HtmlPages).
 */
public class TextUtil {

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static final String SEPARATOR = HtmlUtils.slash;

	public static String escapeHtml(String text) {
		return HtmlUtils.escapeText(text);
	}

	public static String sanitizeName(String name) {
		return HtmlPages.sanitizeName(name);
	}

	/** A multi-value text without brackets and blanks around its entries: "[a , b]" gives "a,b". */
	public static String normalize(String text) {
		String s = text == null ? "" : text.trim();
		if (s.startsWith("[") && s.endsWith("]")) {
			s = s.substring(1, s.length() - 1);
		}
		return s.replaceAll("\\s*,\\s*", ",").trim();
	}

	/** True when two normalized multi-value texts hold the same entries, in any order. */
	public static boolean equalValues(String first, String second) {
		return new HashSet<String>(Arrays.asList(first.split(","))).equals(new HashSet<String>(Arrays.asList(second.split(","))));
	}

	/** The entries of a multi-value text ("[a, b]" or "a,b"); null or blank text gives none. */
	public static List<String> parseList(String text) {
		String s = normalize(text);
		return s.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split(",")));
	}

	/** The colour as six hex digits, as HTML styles take it: white gives "ffffff". */
	public static String toHex(Color color) {
		return String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
}
