/*
 * Writes the category search pages for a scope, which is either a whole metamodel or one element's
 * subtree. It produces a frameset index, an empty placeholder result page and the search list
 * itself. The list groups metaclasses with at least one occurrence by item-kind category. Each row
 * links to an occurrence page from the OccurrenceIndex, which writes that page on first request.
 * writeSearchPage is the entry point and fills itemsByElement through groupByCategory before
 * reading it. All files go into the indexes folder below the output directory.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlTags;
import com.jalroria.mma.html.IndexFileKind;
import com.jalroria.mma.html.WebOutputFiles;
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

class MetaclassSearchIndex {
	/**
	 * File names and CSS class names; resultClass also names the right-hand frame created in
	 * writeMetaclassIndex.
	 */
	private static final String metaclassNamesFile = "metaclass_names.html", emptyItemsFile = "empty_items.html", searchClass = "search",
			resultClass = "result";

	private final ItemHtmlRenderer renderer;

	private final String outputDirectory;

	private final OccurrenceIndex occurrenceIndex;

	private final String header;

	/**
	 * Metamodels whose metaclasses are listed; groupByCategory casts each entry to MetaModel.
	 */
	private final Set elements = new HashSet();

	private final String scopeName;

	private final HtmlTags html;

	/**
	 * Filled by groupByCategory with each listed metaclass's defining element mapped back to that
	 * metaclass, so that grouped elements can be turned back into metaclasses.
	 */
	private final Map itemsByElement = new HashMap();

	/**
	 * Whole-model scope: the given occurrence index is used as it is, and only this model's
	 * metaclasses are searched.
	 */
	MetaclassSearchIndex(MetaModel model, ItemHtmlRenderer r, String outputDirectory, OccurrenceIndex occurece) {
		this.renderer = r;
		this.outputDirectory = outputDirectory;
		this.occurrenceIndex = occurece;

		this.header = r.getNamedName(model);
		this.elements.add(model);
		this.scopeName = HtmlPages.modelKey(model);
		this.html = r.getHtmlHelper();
	}

	/**
	 * Element scope: builds its own OccurrenceIndex over the element's subtree and lists the owner
	 * models of the kinds found there.
	 */
	MetaclassSearchIndex(EModelElement elem, ItemHtmlRenderer r, String outputDirectory, PageContext fileContext) {
		this.renderer = r;
		this.outputDirectory = outputDirectory;
		this.occurrenceIndex = new OccurrenceIndex(elem, outputDirectory, r, fileContext);

		this.header = renderer.labelText(elem, 8);
		this.elements.addAll(this.occurrenceIndex.getHiddenKinds());
		this.scopeName = HtmlPages.elementId(elem);

		this.html = r.getHtmlHelper();
	}

	/**
	 * Writes the frameset first, then the placeholder, then the search list. It returns the
	 * frameset file name, or null if that writer could not be created. Example: scope key M gives
	 * the search-list file M_metaclass_names.html.
	 */
	String writeSearchPage() {
		String searchFileName = scopeName + "_" + metaclassNamesFile;
		String metaclassIndexFileName = writeMetaclassIndex(searchFileName);
		try {
			writeEmptyItemsPage();

			// A null writer means the search list is skipped without any message.
			PrintWriter out = WebOutputFiles.createUtf8Writer(outputDirectory + "indexes" + File.separator + searchFileName);
			if (out != null) {
				out.println(HtmlPages.buildPage("search.css", "occurrences", null, null, renderer.getView()));

				String url = IndexFileKind.PROPERTY_SEARCH.fileNameFor(scopeName);
				String anchor = html.makeLink(null, url, "content", renderer.coloredCell(null, renderer.getView().switchIcon, "Switch search mode"),
						"");

				String subHeader = html.makeParagraph("subheader", header);
				String heading = html.makeHeading(1, null, anchor + "&nbsp;" + "Category Search") + subHeader;

				out.println(renderer.renderHeaderPair(heading));

				out.println(renderer.helpLink(HtmlPages.HELP_PATH, "category", "Show help for Search facilities"));

				// Must run before the loop below, which reads itemsByElement.
				Map elementsByType = groupByCategory(this.elements);

				List categories = new ArrayList(elementsByType.keySet());

				// Categories sort by their natural ordering, so the headings keep a fixed order.
				Collections.sort(categories);

				for (Iterator i = categories.iterator(); i.hasNext();) {
					ItemKindCategory k = (ItemKindCategory) i.next();
					// The heading is the category name plus "s"; for example, a category named
					// Relation gives Relations.
					out.println(html.makeHeading(3, null, k.getName() + "s"));
					Set published = (Set) elementsByType.get(k);

					// A set, so several elements that map back to one metaclass still produce a
					// single row; sortedByName then orders the rows.
					Set metaclasses = new HashSet();
					for (Iterator j = published.iterator(); j.hasNext();) {
						EModelElement element = (EModelElement) j.next();
						metaclasses.add(itemsByElement.get(element));
					}
					List types = ModelUtils.sortedByName(metaclasses);

					HtmlBuffer list = new HtmlBuffer();

					for (Iterator j = types.iterator(); j.hasNext();) {
						Metaclass metaclass = (Metaclass) j.next();

						// Counts are above zero here because groupByCategory kept only such
						// metaclasses. Asking for the URL makes the occurrence index write that
						// metaclass's page if it has not done so yet.
						int count = occurrenceIndex.occurrenceCount(metaclass);
						String searchUrl = occurrenceIndex.occurrenceUrl(metaclass);

						String label = html.makeSpan("occurrences", Integer.toString(count));
						String tooltip = "Show all " + Integer.toString(count) + " occurences of " + HtmlUtils.escapeText(metaclass.getName());

						// The link text is the count wrapped in an "occurrences" span, and
						// resultClass is passed to makeLink.
						String labelCell = html.makeLink("properties", searchUrl, resultClass, label, tooltip);

						// Each row has three cells: the count link, a spacer for the metaclass and
						// the classifier name.
						String s = html.makeTableCell(searchClass + "_" + "occurrences", null, labelCell)
								+ html.makeTableCell(searchClass, null, renderer.spacerFor(metaclass))
								+ html.makeTableCell(searchClass, null, renderer.getClassifierName(metaclass));
						list.appendStringLine(html.makeTableRow(searchClass, s));
					}

					out.println(html.makeTable(searchClass, list.toString()));
				}
				out.println("</body>");
				out.println("</html>");

				out.close();

			}
		} catch (Exception ex) {
			// Any exception after the frameset is written is printed and not rethrown, and the
			// frameset name is still returned.
			ex.printStackTrace();
		}
		return metaclassIndexFileName;
	}

	/**
	 * Keeps only metaclasses that are neither private nor flagged public and that occur at least
	 * once. These are grouped by category under their defining element. For example, a metaclass
	 * with count 0 gets neither a group entry nor an itemsByElement entry.
	 */
	private Map groupByCategory(Set packages) {
		Map elementsByType = new HashMap();

		for (Iterator i = packages.iterator(); i.hasNext();) {
			MetaModel model = (MetaModel) i.next();
			Set kinds = model.getAllMetaclasses();
			for (Iterator j = kinds.iterator(); j.hasNext();) {
				Metaclass metaclass = (Metaclass) j.next();
				if (!metaclass.isPrivate() && !metaclass.isPublicFlag()) {
					int count = occurrenceIndex.occurrenceCount(metaclass);
					if (count > 0) {
						ItemKindCategory category = metaclass.getItemKind().getCategory();
						Set elements = (Set) elementsByType.get(category);
						if (elements == null) {
							elements = new HashSet();
							elementsByType.put(category, elements);
						}
						elements.add(metaclass.getElement());
						itemsByElement.put(metaclass.getElement(), metaclass);
					}
				}
			}
		}
		return elementsByType;
	}

	private String writeMetaclassIndex(String searchFileName) {
		HtmlBuffer sb = new HtmlBuffer(300);

		sb.appendStringLine(HtmlPages.DOCTYPE_FRAMESET);
		sb.appendStringLine(HtmlPages.buildHead(null, "Indexes", null, null));

		// The left column takes 30% for the search list and the right takes 70% for results, which
		// start on the empty placeholder page.
		sb.appendStringOrLine("<frameset cols=\"30%, 70%\" ", false);
		sb.appendStringLine(">");
		sb.appendStringLine(html.makeFrame("metaclasses", searchFileName, null, "auto"));
		sb.appendStringLine(html.makeFrame(resultClass, emptyItemsFile, null, "yes"));
		sb.appendStringLine("</frameset>");
		sb.appendStringLine("</html>");

		String fileName;

		fileName = IndexFileKind.METACLASS_SEARCH.fileNameFor(scopeName);

		PrintWriter out = WebOutputFiles.createUtf8Writer(outputDirectory + "indexes" + File.separator + fileName);
		if (out != null) {
			out.println(sb.toString());
			out.close();
			out = null;
			return fileName;
		}
		return null;
	}

	/**
	 * Placeholder shown in the result frame until a metaclass link is followed.
	 */
	private void writeEmptyItemsPage() {

		HtmlBuffer sb = new HtmlBuffer(300);

		sb.appendStringLine(HtmlPages.buildPage("documentation.css", "Empty Result", null, null, renderer.getView()));

		String subHeader = renderer.getHtmlHelper().makeParagraph("subheader", "&nbsp;");
		String heading = html.makeHeading(1, null, "Occurences") + subHeader;

		sb.appendStringLine(renderer.renderHeaderPair(heading));
		sb.appendStringLine(html.makeParagraph("empty", "&lt;&lt; Select a metaclass"));
		sb.appendStringLine("</body>");
		sb.appendStringLine("</html>");

		PrintWriter out = WebOutputFiles.createUtf8Writer(outputDirectory + "indexes" + java.io.File.separator + emptyItemsFile);
		if (out != null) {
			out.println(sb.toString());
			out.close();
			out = null;
		}
	}
}
