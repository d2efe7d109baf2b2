package com.jalroria.mma.publish.html;

import com.jalroria.mma.report.ReportContext;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.html.HtmlRenderBase;
import com.jalroria.mma.html.PublishOptions;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.util.TextUtil;

/**
 * common code for navigation trees
 */
public class TreeNavigation extends HtmlRenderBase {
	/**
	 * CSS class for all leaf nodes
	 */
	public static final String NAV_ICON_CLASS   = "navIcon";

	/**
	 * CSS class shared by the home and help buttons and their icons.
	 */
	protected static final String BUTTON_CLASS = "button";

	/**
	 * non-breaking space
	 */
	protected static final String NBSP = "&nbsp;";
	
	/**
	 * platform line separator
	 */
	protected static final String LINE_SEPARATOR = HtmlPages.LINE_SEPARATOR;
	private final PublishOptions options;

	private static final String[] EXPLORER_SCRIPTS = new String[] {"explorer.js"};

	public TreeNavigation(IconCache icons, PublishOptions options) {
		super(icons);
		this.options = options;
	}

	/**
	 * format a line with non-breaking line
	 * @param content
	 * @return the generated text
	 */
	public String nobrLine(String content) {
		// nobr keeps the entry on one line in the navigation tree.
		return htmlHelper.makeListItem("nobr", content) + LINE_SEPARATOR;
	}
	
	/**
	 * get the details popup tag for the given model item
	 * @param modelItem
	 * @return
	 */
	protected String detailsFor(ModelNode modelItem) {
		// Returns an empty string when details are disabled, so callers can append the result
		// without checking.
		return options.showHeader ? HtmlPublishHelper.getNoteText(modelItem) : "";
	}

	/**
	 * generate a link to the page that presents the given type 
	 * @param modelItem for which to link
	 * @param guidelineIndex
	 * @return HTML fragment
	 */
	protected String guidelineLink(Metaclass modelItem, ReportContext guidelineIndex) {
		MetaModel conceptGroup = modelItem.getOwnerModel();
		String linkText =  TextUtil.escapeHtml(modelItem.getName());
		// Only groups listed in the index have pages. Other items get a plain label without a
		// link.
		if (guidelineIndex.getGuidelines().contains(conceptGroup)) {
			String groupPath = HtmlPages.subdirPath(guidelineIndex.guidelineLabel(conceptGroup));
			String href = groupPath + HtmlPages.objectFileName(modelItem) + HtmlPages.HTML_EXTENSION;
			// The link opens in the content frame that HtmlPages.writeFrameset sets up.
			return htmlHelper.makeLink("guideline_link", href, HtmlPages.CONTENT_NAME, linkText, detailsFor((ModelNode) modelItem));
		} else {
			return htmlHelper.makeTitledSpan("guideline", null, detailsFor((ModelNode) modelItem), null, linkText);
		}
	}
	
	/**
	 * start a HTML page
	 * @param styleSheetName
	 * @param description
	 * @param title
	 * @return
	 */
	public String pageStart(String styleSheetName, String description, String title) {
		String header = htmlHelper.makeTableCell("left", "bottom", 
				htmlHelper.makeHeading(1, null, description));
		header += LINE_SEPARATOR + 
				htmlHelper.makeTableCell("button", null, 
						htmlHelper.makeHeading(1, null, NBSP+title));
		String headerTag = "header";
		header = htmlHelper.makeTable(headerTag, 
				htmlHelper.makeTableRow(headerTag, header));

		HtmlBuffer buffer = new HtmlBuffer();
		// Not embedded, so there is no watermark. explorer.js is loaded into the head.
		buffer.appendStringLine(HtmlPages.createPage(styleSheetName, description, "", EXPLORER_SCRIPTS, context, false));
		buffer.appendStringLine("<div id=\"header\">" + header + "</div>");
		// The nav div stays open until pageEnd closes it.
		buffer.appendStringLine("<div id=\"nav\">");
		return buffer.toString();
	}

	/**
	 * end a HTML page
	 * @return
	 */
	public String pageEnd() {
		HtmlBuffer buffer = new HtmlBuffer();
		buffer.appendStringLine("</div>");
		buffer.appendStringLine("</body>");
		buffer.appendStringLine("</html>");
		return buffer.toString();
	}
	
	/**
	 * start a list (can be a navigation menu or a section list)
	 * @return HTML string
	 */
	public String listStart() {
		return "<ul>" + LINE_SEPARATOR;
	}
	
	/**
	 * close an unordered list 
	 * @return HTML end tag
	 */
	public String listEnd() {
		return "</ul>" + LINE_SEPARATOR;
	}

	/**
	 * generate an HTML fragment to open multi-level section in the documentation tree
	 * @param sequenceNumber number of the current section
	 * @param title of the section
	 * @param opened whether the section is shown opened
	 * @return
	 */
	public String sectionStart(int sequenceNumber, String title, boolean opened) {
		HtmlBuffer fragment = new HtmlBuffer();

		// The id "Section" + number must match the fold(Section n) call in sectionToggle, so
		// sequence numbers must be unique within a page.
		if (opened)
			fragment.appendText("<li class=\"opened\" id=\"Section",false);
		else
			fragment.appendText("<li class=\"closed\" id=\"Section",false);
		fragment.appendNumber(sequenceNumber, false);
		fragment.appendStringLine("\">");
		
		String togglerHtml = htmlHelper.makeSpan("nobr", sectionToggle(opened, sequenceNumber) + title);
		fragment.appendStringLine(togglerHtml);
		// sectionEnd closes this list and the li, so every sectionStart needs exactly one
		// sectionEnd.
		fragment.appendStringLine("<ul>");
		
		return fragment.toString();
	}

	/**
	 * generate an HTML fragment to close a multi-level section in the documentation tree
	 * @return
	 */
	public String sectionEnd() {
		HtmlBuffer fragment = new HtmlBuffer();
		fragment.appendStringLine("</ul>");
		fragment.appendStringLine("</li>");
		return fragment.toString();
	}

	/**
	 * create the home button for the explorer title bar
	 * @param relativeBasePath
	 * @return HTML string
	 */
	protected String homeButton(String relativeBasePath) {
		String fileName = relativeBasePath + HtmlPages.HOME_PAGE;
		String iconString = coloredCell(BUTTON_CLASS, context.homePageIcon, "Home");
		return htmlHelper.makeFullLink(BUTTON_CLASS, fileName, HtmlPages.CONTENT_NAME, "", iconString, "Home", null) + HtmlPages.LINE_SEPARATOR;
	}
	
	protected String helpButton(String relativeBasePath) {
		// Jumps to the explorer anchor of the help page, shown in the content frame.
		String helpPath = relativeBasePath + HtmlPages.HELP_PAGE + "#explorer";
		String iconString = coloredCell(BUTTON_CLASS, context.helpWebIcon, "Help");
		return htmlHelper.makeLink(BUTTON_CLASS, helpPath, HtmlPages.CONTENT_NAME, iconString, "Help") + HtmlPages.LINE_SEPARATOR;
	}
	
  // collapse / expand helper methods

	private String sectionToggle(boolean openSection, int sequenceNumber) {
		HtmlBuffer beforeClosed = new HtmlBuffer();
		// Click script: folds the section and swaps the Plus and Minus spans. These ids must match
		// sectionStart and toggleLink.
		beforeClosed.appendStringLine("fold(Section" + sequenceNumber + ");"
					+ "changeOnOff(Plus" + sequenceNumber + ");"
					+ "changeOnOff(Minus" + sequenceNumber + ");");

		HtmlBuffer afterClosed = new HtmlBuffer();
		afterClosed.appendStringLine(LINE_SEPARATOR);
		// An open section marks its Minus span "on" and Plus "off"; a closed section does the
		// reverse.
		if (openSection) {
			afterClosed.appendStringLine(toggleLink("off", false, sequenceNumber));
			afterClosed.appendStringLine(toggleLink("on",  true,  sequenceNumber));
		} else {
			afterClosed.appendStringLine(toggleLink("on",  false, sequenceNumber));
			afterClosed.appendStringLine(toggleLink("off", true,  sequenceNumber));
		}
		afterClosed.appendStringLine(LINE_SEPARATOR);
		return htmlHelper.makeClickSpan(null, null, beforeClosed.toString(), afterClosed.toString());
	}

	private String toggleLink(String className, boolean plus, int sequenceNumber) {
		// plus=false yields the Plus/Expand span and plus=true the Minus/Collapse span. The id
		// looks like "Minus3".
		String signId = "Plus";
		String signImage = iconLink(context.plusIcon.getUrl(),  "Expand");
		if (plus) {
			signId = "Minus";
			signImage = iconLink(context.minusIcon.getUrl(), "Collapse");
		}
		return htmlHelper.makeSpanWithId(className, signId + sequenceNumber, signImage);
	}
	
	private String iconLink(String path, String hint) {
		// The bracketed path is passed as the image label.
		String label = "[" + path + "]";  
		return htmlHelper.makeImageWithTitle(null, path, label, hint);
	}
}
