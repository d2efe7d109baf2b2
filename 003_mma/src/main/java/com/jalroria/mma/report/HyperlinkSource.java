/*
 * Supplies a diagram node's hyperlink popup HTML and its width in characters.
 */
package com.jalroria.mma.report;

import org.eclipse.gmf.runtime.notation.Node;

interface HyperlinkSource {
	int hyperlinkWidth(Node view);
	
	String hyperlinkHtml(Node view);
}
