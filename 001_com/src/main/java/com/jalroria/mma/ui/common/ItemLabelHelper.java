package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.util.HtmlUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * Written from its callers (the detail view's renderer and tooltip): shows the guidance of a
 * metamodel element, its name and description, as a page in a browser view, and puts that
 * description on links to it (001's form of 003's ModelTextPanel.fillText).
 */
public final class ItemLabelHelper {

	private ItemLabelHelper() {
	}

	public static void addLabel(Composite parent, NamedElement2 element, Color background) {
		BrowserViewFactory.createView(parent, new GridData(SWT.FILL, SWT.FILL, true, true))
				.setText(guidancePage(element, background));
		parent.getShell().setMinimumSize(300, 300);
	}

	public static void decorateLink(Link link, NamedElement2 element) {
		String description = element == null ? null : element.getDescription();
		if (description != null && !"".equals(description)) {
			link.setToolTipText(HtmlUtils.stripTags(description));
		}
	}

	/** An empty description shows a placeholder; plain text becomes paragraphs, HTML is kept. */
	static String guidancePage(NamedElement2 element, Color background) {
		String description = element == null ? null : element.getDescription();
		String body;
		if (description == null || "".equals(description)) {
			body = "<i>No guidelines available</i>";
		} else if (HtmlUtils.containsHtml(description)) {
			body = description;
		} else {
			body = HtmlUtils.toParagraphs(description);
		}
		String name = element == null ? "" : HtmlUtils.escapeText(element.getName());
		String color = background == null ? "#ffffff"
				: String.format("#%02x%02x%02x", background.getRed(), background.getGreen(), background.getBlue());
		return "<html><head><title>" + name + "</title></head><body style=\"background-color:" + color + "\">"
				+ "<h1 class=\"header\">" + name + "</h1>" + body + "</body></html>";
	}
}
