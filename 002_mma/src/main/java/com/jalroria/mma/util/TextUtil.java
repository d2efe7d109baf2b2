package com.jalroria.mma.util;

/**
 * Written from its callers: text helpers of the data layer (the line separator of the texts it builds).
 */
public class TextUtil {

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
}
