package com.jalroria.mma.html2;

/**
 * The kinds of page that a publication writes once per model or element besides the element
 * pages: the navigation menu, the two search pages and the printout. A page's file name is its
 * prefix (an element key, or none) followed by the kind's base name.
 */
public enum PageKind {
	MENU("menu.html"),
	METACLASS_SEARCH("metaclass_search.html"),
	PROPERTY_SEARCH("property_search.html"),
	PRINTOUT("printout.html");

	private final String baseName;

	private PageKind(String baseName) {
		this.baseName = baseName;
	}

	/** For example MENU.getFileName("all") gives "allmenu.html"; a null or empty prefix gives "menu.html". */
	public String getFileName(String prefix) {
		return prefix == null ? baseName : prefix + baseName;
	}
}
