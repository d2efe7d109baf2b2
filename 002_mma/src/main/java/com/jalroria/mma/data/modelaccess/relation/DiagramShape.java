/*
 * Diagram reference for a shape view that reports "Shape" as its view kind and answers the
 * element, diagram and view kind marks of its parent.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.metamodel.ElementMark;
import com.jalroria.mma.data.definition.DefaultItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

public class DiagramShape extends DiagramContent {

	private static final Metaclass DIAGRAM_SHAPE_TYPE;

	static {
		// Unlike the edge and label types, this is a plain pseudo item rather than an endpoint
		// item, yet it registers the same three marks as the label.
		DIAGRAM_SHAPE_TYPE = new DefaultItem(null, ItemKind.PSEUDO_ITEM, "Diagram Node",
				"This is a reference to an element node on a diagram.");
		ElementMark.addMark(DIAGRAM_SHAPE_TYPE, null,
				ELEMENT_MARK);
		ElementMark.addMark(DIAGRAM_SHAPE_TYPE, null,
				DIAGRAM_MARK);
		ElementMark.addMark(DIAGRAM_SHAPE_TYPE, null,
				VIEW_KIND_MARK);
	}

	public DiagramShape(Diagram diagram, EModelElement element, View view) {
		super(diagram, element, view, "Shape");
	}

	@Override
	public Metaclass getModelItem() {
		return DIAGRAM_SHAPE_TYPE;
	}

	protected String getKindName() {
		return "Shape";
	}
}
