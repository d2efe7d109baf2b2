package com.jalroria.mma.html;

/**
 * The generated index pages of a publication and how their files are named: a fixed prefix, the
 * id of the element or scope the page is for (empty for the page of the whole publication) and
 * ".html". Menu and printout pages stand in the content folder, the search indexes in the
 * indexes folder.
 */
public enum IndexFileKind {
	MENU("menu", ""),
	PRINTOUT("printout", ""),
	METACLASS_SEARCH("metaclass_search", "indexes/"),
	PROPERTY_SEARCH("property_search", "indexes/");

	private final String prefix;

	private final String folder;

	IndexFileKind(String prefix, String folder) {
		this.prefix = prefix;
		this.folder = folder;
	}

	/**
	 * For example MENU.fileNameFor("M_a") gives "menuM_a.html", and MENU.fileNameFor("") gives
	 * "menu.html".
	 */
	public String fileNameFor(String id) {
		return prefix + (id == null ? "" : id) + ".html";
	}

	public String fileName(String id) {
		return fileNameFor(id);
	}

	public String pageFor(String id) {
		return fileNameFor(id);
	}

	public String urlFor(String id) {
		return fileNameFor(id);
	}

	/**
	 * The file name below the publication's root folder.
	 */
	public String pathFor(String id) {
		return folder + fileNameFor(id);
	}
}
