package com.jalroria.mma.html;

/**
 * The only purpose of this class is to store a number of 
 * options related to the HTML generation.
 * 
 */
public class PublishOptions {
	/**
	 * Plain public fields with no validation; the defaults are an empty footer, with both the
	 * index and the header shown.
	 */
	public String footer = "";

	public boolean showIndex = true;

	public boolean showHeader = true;
}
