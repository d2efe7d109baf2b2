/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.common.utils.DiagramUtils), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.common.utils;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.papyrus.infra.gmfdiag.style.PapyrusDiagramStyle;
import org.eclipse.papyrus.infra.gmfdiag.style.impl.StyleFactoryImpl;

/** The owner of a Papyrus diagram, kept in its Papyrus diagram style. */
public class DiagramUtils {

	/** The owner in the diagram's style, else the diagram's root element. */
	public static EObject getOwner(Diagram diagram) {
		PapyrusDiagramStyle style = getStyle(diagram);
		if (style != null && style.getOwner() != null) {
			return style.getOwner();
		}
		return diagram.getElement();
	}

	@SuppressWarnings("unchecked")
	public static void setOwner(Diagram diagram, EObject owner) {
		PapyrusDiagramStyle style = getStyle(diagram);
		if (style == null) {
			style = new StyleFactoryImpl().createPapyrusDiagramStyle();
			diagram.getStyles().add(style);
		}
		style.setOwner(owner);
	}

	private static PapyrusDiagramStyle getStyle(Diagram diagram) {
		for (Object style : diagram.getStyles()) {
			if (style instanceof PapyrusDiagramStyle) {
				return (PapyrusDiagramStyle) style;
			}
		}
		return null;
	}
}
