/*
 * Diagram reference for an edge, with the connection element as source and the diagram as target.
 * It narrows the parent's marks to connection and diagram only, dropping the element and view kind
 * marks.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.metamodel.ElementMark;
import com.jalroria.mma.data.metamodel.EndpointItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.SpecialMarkKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

public class DiagramEdge extends DiagramContent {

	private static final Metaclass DIAGRAM_EDGE_TYPE = new EndpointItem(ItemKind.PSEUDO_RELATION,
			"Diagram Edge", "diagramContentReference",
			"This is a reference to an edge on a diagram.",true);

	protected static SpecialMarkKind CONNECTION_MARK = new SpecialMarkKind(
			"Connection", MarkType.ITEM, -110, "The connection visible in diagrams.");

	static {
		// Registers the connection and diagram marks for the edge item type when the class loads,
		// matching what accepts reports below.
		ElementMark.addMark(DIAGRAM_EDGE_TYPE, null,
				CONNECTION_MARK);
		ElementMark.addMark(DIAGRAM_EDGE_TYPE, null,
				DIAGRAM_MARK);
	}

	public DiagramEdge(Diagram diagram, EModelElement element, View view) {
		super(diagram, element, view, "Edge");
	}

	@Override
	public Metaclass getModelItem() {
		return DIAGRAM_EDGE_TYPE;
	}

	public EModelElement getEdgeElement() {
		return getSource();
	}

	protected String getKindName() {
		return "Edge";
	}
	
	/**
	 * Overrides the parent so the view kind mark is not accepted, even though getKindName still
	 * returns "Edge". getValue mirrors this and answers null for that mark.
	 */
	@Override
	public boolean accepts(MarkKind kind) {
		if (CONNECTION_MARK.equals(kind) || DIAGRAM_MARK.equals(kind)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public Object getValue(MarkKind kind) {
		if (CONNECTION_MARK.equals(kind)) {
			return getSource();
		} else if (DIAGRAM_MARK.equals(kind)) {
			return getTarget();
		} else {
			return null;
		}
	}
}
