/*
 * Diagram reference for a label view. It keeps all three marks of its parent, reports "Label" as
 * the view kind and uses an item type built once at class load.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.metamodel.ElementMark;
import com.jalroria.mma.data.metamodel.EndpointItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.common.ItemKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

public class DiagramLabel extends DiagramContent {

	private static final Metaclass DIAGRAM_LABEL_TYPE;

	static {
		DIAGRAM_LABEL_TYPE = new EndpointItem(ItemKind.PSEUDO_RELATION,
				"Diagram Label", "diagramContentReference",
				"This is a reference to an element label on a diagram.",
				true);
		// Registers the same three marks the parent accepts, so the item type and the mark answers
		// agree.
		ElementMark.addMark(DIAGRAM_LABEL_TYPE, null,
				ELEMENT_MARK);
		ElementMark.addMark(DIAGRAM_LABEL_TYPE, null,
				DIAGRAM_MARK);
		ElementMark.addMark(DIAGRAM_LABEL_TYPE, null,
				VIEW_KIND_MARK);
	}

	public DiagramLabel(Diagram diagram, EModelElement element, View view) {
		super(diagram, element, view, "Label");
	}

	@Override
	public Metaclass getModelItem() {
		return DIAGRAM_LABEL_TYPE;
	}

	protected String getKindName() {
		return "Label";
	}
}
