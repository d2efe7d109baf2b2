/*
 * Produces HTML fragments for published pages: item icons, expand and collapse toggles with
 * matching section divs, help links and image tags, plus documentation text for model elements.
 * Icon locations come from the ImageRegistry given at construction, and generic image tags are
 * assembled by the shared HtmlBuilder.
 */
package com.jalroria.mma.html2;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.description.DescriptionFormatter;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ImageResource;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;

public class HtmlWriter extends DescriptionFormatter {

	public final ImageRegistry imageProvider;
	protected final HtmlBuilder htmlBuilder = new HtmlBuilder();

	public HtmlWriter(ImageRegistry imageProvider) {
		this.imageProvider = imageProvider;
	}

	public HtmlBuilder getHtmlBuilder() {
		return htmlBuilder;
	}

	/**
	 * Returns an img tag only when the element is non-null, its kind is not ITEM, a registry is
	 * present and the registry gives a location; every other case yields the empty string. The
	 * escaped name serves as both title and alt.
	 */
	public String getItemImageTag(MetaClass element) {
		String image = "";

		if (element == null) {
			return image;
		}

		if (ItemKind.ITEM.equals(element.getItemKind())) {
			return image;
		}

		if (imageProvider == null) {
			return image;
		}

		final String title = HtmlUtils.escapeText(element.getName());
		image = imageProvider.getImageLocation(element);

		if (image == null) {
			return "";
		}

		image = new StringBuilder("<img class=\"space\"").append(" src=\"")
				.append(image).append("\"").append(" title=\"").append(title)
				.append("\"").append(" alt=\"").append(title).append("\"")
				.append(" border=\"0\"").append(">").toString();
		return image;
	}

	/**
	 * Builds one clickable span holding both buttons. When expanded, the collapse button is shown
	 * and the expand button hidden; when collapsed, the reverse. The Expand, Collapse and Section
	 * ids built from sectionId must match the div that sectionDiv makes for the same sectionId.
	 */
	public String sectionToggle(String sectionId, boolean isExpanded) {
		String expand_tag, collapse_tag;

		expand_tag = buildImageTag(null, imageProvider.expandIcon, "Expand section");
		collapse_tag = buildImageTag(null, imageProvider.collapseIcon,
				"Collapse section");

		LineBuilder htmlText = new LineBuilder();
		htmlText.appendStringLine(new StringBuilder("<span onclick=\"foldSection(Section").append(sectionId).append(");")
		.append("switchButton(Expand").append(sectionId).append(");")
		.append("switchButton(Collapse").append(sectionId).append(");\">")
				.toString());
		if (isExpanded) {
			htmlText.appendStringLine(new StringBuilder("<span class=\"hidden_button\" id=\"Expand")
					.append(sectionId).append("\">").append(expand_tag)
					.append("</span>").toString());
			htmlText.appendStringLine(new StringBuilder("<span class=\"visible_button\" id=\"Collapse")
					.append(sectionId).append("\">").append(collapse_tag)
					.append("</span>").toString());
		} else {
			htmlText.appendStringLine(new StringBuilder("<span class=\"visible_button\" id=\"Expand")
					.append(sectionId).append("\">").append(expand_tag)
					.append("</span>").toString());
			htmlText.appendStringLine(new StringBuilder("<span class=\"hidden_button\" id=\"Collapse")
					.append(sectionId).append("\">").append(collapse_tag)
					.append("</span>").toString());
		}
		htmlText.appendStringLine("</span>");
		return htmlText.toString();
	}

	public String sectionDiv(String sectionId, String inner, boolean isExpanded) {
		// The starting class must agree with the isExpanded value passed to sectionToggle, or the
		// visible button will not match the section's state.
		final String clazz = isExpanded ? "section_expanded" : "section_collapsed";
		return new StringBuilder("<div class=\"").append(clazz).append("\" id=\"Section")
			.append(sectionId).append("\">").append(inner).append("</div>").toString();
	}

	public String helpLink(String contentsLocation, String helpReference,
			String altText) {
		// A non-empty helpReference becomes a fragment, so contentsLocation ../ with reference
		// intro gives ../help.html#intro; a null or empty reference adds no fragment.
		String href = "#";
		if (helpReference != null && !"".equals(helpReference)) {
			href += helpReference;
		} else {
			href = "";
		}

		return new StringBuilder("<div id=\"help\"><a href=\"").append(contentsLocation)
			.append("help.html").append(href)
			.append("\" target=\"content\">").append(
				buildImageTag(null, imageProvider.helpIcon, altText)).append("</a>")
			.append("</div>").toString();
	}

	public String buildImageTag(String clazz, ImageResource image, String title) {
		String location = image.getLocation();
		// A null or empty location falls back to Transparent before the builder makes the tag.
		if (location == null || location.length() == 0) {
				location = "Transparent";
		}
		return htmlBuilder.imageWithTitle(clazz, location, image.getValue(), title);
	}

	public String getImageTagFor(ImageResource ir) {
		// The resource's value is used as the title as well.
		return buildImageTag(null, ir, ir.getValue());
	}

	/**
	 * Diagrams take their diagram documentation and other elements all their documentation, each
	 * converted to paragraphs; any exception yields the empty string.
	 */
	protected String getDocumentation(EModelElement e) {
		try {
			if (ToolAccessRegistry.getDiagramAccess().isDiagram(e))
				return HtmlUtils.toParagraphs(ToolAccessRegistry.getDiagramAccess()
						.getDiagramDocumentation(e));

			return HtmlUtils.toParagraphs(ToolAccessRegistry.getUnsafeModelAccess()
					.getAllDocumentation(e));
		} catch (Exception ee) {
		}
		return "";
	}

}
