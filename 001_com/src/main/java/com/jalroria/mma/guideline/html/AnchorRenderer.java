/*
 * Builds the names, links and headings for the single printout page, where every link is an
 * in-page fragment ("#" plus a key) rather than a file name. The key comes from anchorFor, so
 * links made by quotedName and enumerationName point at the ids that metaClassHeader and
 * enumerationSection place on headings. Occurrence links and header wrappers are reduced to
 * nothing, since the printout has no separate pages to point at.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

public class AnchorRenderer extends GuidelineHtmlWriter {

	AnchorRenderer(ImageRegistry registry, OccurrenceIndex occurrenceIndex) {
		super(registry, occurrenceIndex);
	}

	/**
	 * Returns a link to the definition of a meta-class.
	 * 
	 * @return link name.
	 */
	@Override
	public String quotedName(MetaClass metaClass) {
		// A null meta-class gives the plain text "unknown" instead of a link.
		if (metaClass == null) return "unknown";

		String name = HtmlUtils.escapeText(metaClass.getName());
		// Abstract classes get an icon and an italic name with no link, because the printout
		// writes headings only for classes that are not abstract, so there would be no target.
		if (metaClass.isAbstract()) return new StringBuilder(String.valueOf(getItemImageTag(metaClass))).append(htmlBuilder.italic(name)).toString();

		// The href "#" plus the item key matches the id that metaClassHeader gives the heading, so
		// the link jumps within the same page.
		return htmlBuilder.anchorWithTitle("guideline_link", new StringBuilder("#").append(anchorFor(metaClass)).toString(), null, 
				new StringBuilder(String.valueOf(getItemImageTag(metaClass))).append(name).toString(), "");
	}

	@Override
	public String enumerationName(GroupItem enumItem) {
		String name = HtmlUtils.escapeText(enumItem.getName());
		// The escaped name is both the link text and its title; the fragment matches the id set by
		// enumerationSection.
		return htmlBuilder.anchorWithTitle("guideline_link", new StringBuilder("#").append(anchorFor((NamedElement2) enumItem)).toString(),
				null, name, name);
	}

	@Override
	public String headerBlock(String content) {
		// Returned as is, without any surrounding block.
		return content;
	}

	@Override
	String metaClassHeader(MetaClass item) {
		// The heading id is the same key that quotedName links to.
		return htmlBuilder.headingWithId(1, null, anchorFor(item), new StringBuilder(String.valueOf(prefixedName(item))).append(metaClassSuffix(item)).toString());
	}

	@Override
	String enumerationSection(GroupItem contextElement) {
		String name = HtmlUtils.escapeText(contextElement.getName());
		return headerBlock(htmlBuilder.headingWithId(1, null, anchorFor((NamedElement2) contextElement), new StringBuilder("Enumeration: &nbsp;").append(name).toString()));
	}

	@Override
	protected String occurrenceLinks(MetaClass metaClass) {
		// The printout shows no occurrence links.
		return "";
	}
	
	/**
	 * Both links and heading ids get their key from here, so they stay in step.
	 */
	private String anchorFor(NamedElement2 element) {
		return HtmlUtil.itemKey(element);
	}
}
