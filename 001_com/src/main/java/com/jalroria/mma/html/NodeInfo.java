/*
 * Supplies a sort order and a label for a diagram notation node.
 */
package com.jalroria.mma.html;

import org.eclipse.gmf.runtime.notation.Node;

interface NodeInfo {
	int getOrder(Node node);
	String getLabel(Node node);
}
