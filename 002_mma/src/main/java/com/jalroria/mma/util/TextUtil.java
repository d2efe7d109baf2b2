package com.jalroria.mma.util;

import com.jalroria.mma.html.HtmlPages;

/**
 * Written from its callers: text helpers of the data layer (the line separator of the texts it builds) and of 002's
 * HTML publishing (the URL separator, HTML escaping and file-name sanitizing of 003's HtmlUtils and html.HtmlPages).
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
}
