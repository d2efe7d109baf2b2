/*
 * Writes the category search pages for one report subject: a two-frame page, the metaclass index
 * shown in its left frame and a placeholder for its right frame. One constructor takes a single
 * registry and an existing occurrence index; the other builds an OccurrenceLinks for a model
 * element and searches all its elements. writeMetaclassIndex drives the run, and its rows link to
 * per-metaclass occurrence pages from OccurrenceLinks that load into the result frame.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.html2.FileUtils;
import com.jalroria.mma.html2.HtmlBuilder;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PageKind;
import com.jalroria.mma.util.HtmlUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class SearchPageWriter {
	
	private static final String METACLASS_PAGE = "metaclass_names.html";
	private static final String EMPTY_PAGE = "empty_items.html";
	private static final String SEARCH_TAG = "search";
	/**
	 * Matches the name of the right-hand frame, so index links open in the result frame.
	 */
	private static final String RESULT_TAG = "result";

	private final HtmlItemRenderer builder;
	private final String outputDir;
	private final Set elements;
	private final String title;
	private final String fileBase;
	private final OccurrenceLinks index;
	private final HtmlBuilder tags;
	/**
	 * Maps each ecore element recorded by groupByCategory back to its metaclass; filled before the
	 * rows that read it are built.
	 */
	private final Map elementMap;

	SearchPageWriter(MarkKindRegistry element, HtmlItemRenderer builder, String outputDir, OccurrenceLinks index) {
		this.elements = new HashSet();
		this.elementMap = new HashMap();
		this.builder = builder;
		this.outputDir = outputDir;
		this.index = index;
		this.title = builder.quotedNameOrEmpty(element);
		this.elements.add(element);
		// Prefixes the names of the pages written for this subject.
		this.fileBase = HtmlUtil.kindKey(element);
		this.tags = builder.getHtmlBuilder();
	}
	
	SearchPageWriter(EModelElement element, HtmlItemRenderer builder, String outputDir, ReportContext context) {
		this.elements = new HashSet();
		this.elementMap = new HashMap();
		this.builder = builder;
		this.outputDir = outputDir;
		this.index = new OccurrenceLinks(element, outputDir, builder, context);
		this.title = builder.itemHtml(element, true, false, false);
		this.elements.addAll(index.getAllElements());
		this.fileBase = HtmlUtil.elementKey(element);
		this.tags = builder.getHtmlBuilder();
	}

	String writeMetaclassIndex() {
		// For a fileBase of abc the index page is abc_metaclass_names.html; the frameset is
		// written first and its file name, or null, is returned.
		String metaPage = new StringBuilder(fileBase).append("_").append(METACLASS_PAGE).toString();
		String frameset = writeFrameset(metaPage);
		
		try {
			writeEmptyPage();

			// outputDir is joined to content without a separator, so it must already end with one.
			PrintWriter out = FileUtils.openUtf8Writer(outputDir + "content" + File.separator + metaPage);
			if (out != null) {
				String cssPath = ".." + HtmlUtils.slash + "search.css";
				out.println(HtmlUtil.startDocument(cssPath, "occurrences", null, null, builder.getUiContext()));
				
				String resultFile = PageKind.PROPERTY_SEARCH.getFileName(fileBase);
				final String link = this.tags.anchorWithTitle(null, resultFile, "content", builder.buildImageTag(null, builder.getUiContext().searchImage, "Switch search mode"), "");
				String subheader = this.tags.paragraph("subheader", this.title);
				String header = this.tags.heading(1, null, link + "&nbsp;" + "Category Search");
				out.println(builder.headerHtml(header + subheader));
				out.println(builder.helpLink("../", "category", "Show help for Search facilities"));
				// Categories are sorted by natural order, each headed by its name with an s
				// appended and followed by a table of its metaclasses.
				Map categoryMap = groupByCategory(elements);
				List categories = new ArrayList(categoryMap.keySet());
				Collections.sort(categories);
				for (Iterator iter = categories.iterator(); iter.hasNext();) {
					ItemKindCategory category = (ItemKindCategory) iter.next();
					out.println(this.tags.heading(3, null, category.getName() + "s"));
					Set items = (Set) categoryMap.get(category);
					
					Set metas = new HashSet();
					for (Iterator metaIter = items.iterator(); metaIter.hasNext();) {
						EModelElement elem = (EModelElement) metaIter.next();
						// Ecore elements are turned back into metaclasses through elementMap and
						// sorted by metamodel order; each row shows the occurrence count linked to
						// that metaclass's occurrence page, its image and quoted name.
						metas.add(elementMap.get(elem));
					}
					
					List list = MetamodelUtils.sortedByOrder(metas);
					LineBuilder table = new LineBuilder();
					for (Iterator i = list.iterator(); i.hasNext();) {
						MetaClass mc = (MetaClass) i.next();
						int count = index.countOccurrences(mc);
						String link2 = index.getOccurrencePage(mc);
						String text = tags.span("occurrences", Integer.toString(count));
						String title = new StringBuilder("Show all ").append(Integer.toString(count)).append(" occurences of ").append(HtmlUtils.escapeText(mc.getName())).toString();
						text = tags.anchorWithTitle("properties", link2, RESULT_TAG, text, title);
						table.appendStringLine(tags.tableRow(SEARCH_TAG, tags.tableCell("search_occurrences", null, text)
								+ tags.tableCell(SEARCH_TAG, null, builder.getItemImageTag(mc))
								+ tags.tableCell(SEARCH_TAG, null, builder.quotedName(mc))));
					}
					out.println(tags.table(SEARCH_TAG, table.toString()));
				}
				out.println("</body>");
				out.println("</html>");
				out.close();
				return frameset;
			}
		} catch (Exception ex) {
			// Errors are only printed; the frameset name is returned in every case.
			ex.printStackTrace();
		}
		return frameset;
	}

	// groups the model elements of used, concrete metaclasses by category
	private Map groupByCategory(Set elements) {
		Map result = new HashMap();
		// Each entry is cast to MarkKindRegistry; abstract, private and zero-occurrence
		// metaclasses are left out, so a category with no used metaclass gets no heading.
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			MarkKindRegistry registry = (MarkKindRegistry) iter.next();
			Set metas = registry.getMetaClasses();
			for (Iterator metaIter = metas.iterator(); metaIter.hasNext();) {
				MetaClass meta = (MetaClass) metaIter.next();
				if (meta.isAbstract() || meta.isPrivate()) {
					continue;
				}
				int count = index.countOccurrences(meta);
				if (count > 0) {
					ItemKindCategory cat = meta.getItemKind().getCategory();
					Set subset = (Set) result.get(cat);
					if (subset == null) {
						subset = new HashSet();
						result.put(cat, subset);
					}
					// Categories hold ecore elements rather than metaclasses, so elementMap
					// records the way back.
					subset.add(meta.getEcoreElement());
					elementMap.put(meta.getEcoreElement(), meta);
				}
			}
		}
		return result;
	}

	private String writeFrameset(String metaPage) {
		LineBuilder out = new LineBuilder(300);
		out.appendStringLine("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">");
		out.appendStringLine(HtmlUtil.htmlHead(null, "Indexes", null, null));
		// The 30% left column holds the metaclass index, the 70% right column the result frame,
		// which starts on the placeholder page.
		out.appendStringOrLine("<frameset cols=\"30%, 70%\" ", false);
		out.appendStringLine(">");

		out.appendStringLine(tags.frame("metaclasses", metaPage, null, "auto"));
		out.appendStringLine(tags.frame("result", "empty_items.html", null, "yes"));

		out.appendStringLine("</frameset>");
		out.appendStringLine("</html>");

		// The frameset's file name is returned, or null when the writer could not be opened.
		String result = PageKind.METACLASS_SEARCH.getFileName(fileBase);
		PrintWriter writer = FileUtils.openUtf8Writer(outputDir + "content" + File.separator + result);
		if (writer != null) {
			writer.println(out.toString());
			writer.close();
			writer = null;
			return result;
		} else {
			return null;
		}
	}
	
	private void writeEmptyPage() {
		// Placeholder shown in the result frame until a metaclass is picked; its name has no
		// fileBase, so all search pages in the content folder share one file.
		LineBuilder out = new LineBuilder(300);
		String cssPath = ".." + HtmlUtils.slash + "documentation.css";
		out.appendStringLine(HtmlUtil.startDocument(cssPath, "Empty Result", null, null, builder.getUiContext()));
		String subHeader = this.builder.getHtmlBuilder().paragraph("subheader", "&nbsp;");
		String header = this.tags.heading(1, null, "Occurences");
		header += subHeader;
		out.appendStringLine(builder.headerHtml(header));
		
		subHeader = this.tags.paragraph("empty", "&lt;&lt; Select a metaclass");
		out.appendStringLine(subHeader);
		out.appendStringLine("</body>");
		out.appendStringLine("</html>");
		PrintWriter writer = FileUtils.openUtf8Writer(outputDir + "content" + File.separator + EMPTY_PAGE);
		if (writer != null) {
			writer.println(out.toString());
			writer.close();
			writer = null;
		}
	}

}
