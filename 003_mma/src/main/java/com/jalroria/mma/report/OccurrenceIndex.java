/*
 * Indexes model elements by the public metaclass of their kind, walking a scope recursively, and
 * answers count and page-URL queries for each metaclass. An occurrence page is written into the
 * indexes folder the first time occurrenceUrl is asked for a metaclass. Its file name is
 * remembered so later calls reuse it. The InlineDocRenderer built in each constructor holds this
 * index and draws the pages. The owner models seen during collection are exposed through
 * getHiddenKinds.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.describe.OccurrenceProvider;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.WebOutputFiles;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class OccurrenceIndex implements OccurrenceProvider {

	/**
	 * Maps a public metaclass element to the set of found elements whose kind maps to it.
	 */
	private final Map occurrencesByOwner = new HashMap();

	/**
	 * Maps a metaclass element to the occurrence page already written for it.
	 */
	private final Map pageNames = new HashMap();

	/**
	 * The owner model of every kind met during collection; getHiddenKinds returns this live set.
	 */
	private final Set usedNames = new HashSet();

	private final String outputDirectory;

	private final InlineDocRenderer renderer;
	private final String scopeName;

	private final PageContext pageContext;

	/**
	 * Collects over several roots and names its pages with the scope "All".
	 */
	OccurrenceIndex(Set elements, String outputDirectory, ItemHtmlRenderer r, PageContext fileContext) {

		this.outputDirectory = outputDirectory;
		this.renderer = new InlineDocRenderer(this, r);
		for (Iterator i = elements.iterator(); i.hasNext();) {
			EModelElement element = (EModelElement) i.next();
			collectOccurrences(occurrencesByOwner, element);
		}
		this.scopeName = "All";
		this.pageContext = fileContext;
	}

	OccurrenceIndex(EModelElement elem, String outputDirectory, ItemHtmlRenderer r, PageContext fileContext) {
		this.outputDirectory = outputDirectory;
		this.renderer = new InlineDocRenderer(this, r);

		collectOccurrences(occurrencesByOwner, elem);

		this.scopeName = HtmlPages.elementId(elem);
		this.pageContext = fileContext;

	}

	/**
	 * Adds elem under its kind's public metaclass element, then recurses into each element that
	 * getRelatedElements returns with false. Elements without a kind are not recorded, but their
	 * children still are. A child reached more than once is stored only once, because each group
	 * is a set.
	 */
	void collectOccurrences(Map occurrencesByType, EModelElement elem) {
		Metaclass kind = ActivationManager.getInstance().getKind(elem);
		if (kind != null) {
			usedNames.add(kind.getOwnerModel());

			EModelElement publicElement = kind.getPublicMetaclassOrSelf().getElement();
			Set occurrences = (Set) occurrencesByType.get(publicElement);

			if (occurrences == null) {
				occurrences = new HashSet();
				occurrencesByType.put(publicElement, occurrences);
			}
			occurrences.add(elem);
		}
		for (Iterator children = ModelElementAccess.getRelatedElements(elem, false).iterator(); children.hasNext();) {
			EModelElement child = (EModelElement) children.next();
			collectOccurrences(occurrencesByType, child);
		}
	}

	private Set occurrencesOf(Metaclass metaclass) {
		EModelElement element = metaclass.getPublicMetaclassOrSelf().getElement();
		return (Set) occurrencesByOwner.get(element);
	}

	@Override
	public String occurrenceUrl(Metaclass metaclass) {
		Set occurrences = occurrencesOf(metaclass);

		// No occurrences gives null, and nothing is written.
		if ((occurrences == null) || occurrences.isEmpty()) {
			return null;
		}

		String pageName = (String) pageNames.get(metaclass.getElement());
		if (pageName == null) {
			// Example: scope All and metaclass key K give All_K_occurrences.html.
			pageName = scopeName + "_" + HtmlPages.metaclassKey(metaclass) + "_occurrences.html";
			PrintWriter out = WebOutputFiles.createUtf8Writer(outputDirectory + "indexes" + File.separator + pageName);
			// When the writer fails, null is returned without caching anything, so the next call
			// tries again.
			if (out == null) {
				return null;
			}
			out.println(HtmlPages.buildPage("documentation.css", "Occurrences of " + HtmlUtils.escapeText(metaclass.getName()), "",
					scriptFiles, renderer.getView()));

			String subHeader = renderer.getHtmlHelper().makeParagraph("subheader", renderer.getClassifierName(metaclass));
			String heading = renderer.getHtmlHelper().makeHeading(1, null, "Occurrences") + subHeader;
			out.println(renderer.renderHeaderPair(heading));
			out.println(new SearchResultPage(this, renderer, pageContext, occurrences).render());
			out.close();
			out = null;

			// The name is cached only after the page has been fully written.
			pageNames.put(metaclass.getElement(), pageName);
		}
		return pageName;
	}

	@Override
	public int occurrenceCount(Metaclass metaclass) {
		// A metaclass with no group counts as 0.
		Set occurrences = occurrencesOf(metaclass);
		if (occurrences == null) {
			return 0;
		} else {
			return occurrences.size();
		}
	}

	@Override
	public Set getHiddenKinds() {
		return usedNames;
	}

	private static final String[] scriptFiles = new String[] { "sorttable.js", "documentation.js" };
}
