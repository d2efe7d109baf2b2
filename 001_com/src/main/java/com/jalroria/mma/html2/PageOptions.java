/*
 * Holds a page title, empty by default, and header and footer flags that start true; fields are
 * public and set directly.
 */
package com.jalroria.mma.html2;

public class PageOptions {
	public String title = "";

	public boolean showHeader = true;

	public boolean showFooter = true;
}
