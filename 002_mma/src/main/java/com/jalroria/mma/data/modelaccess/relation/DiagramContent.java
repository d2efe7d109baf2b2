/*
 * Base for references from a model element to the diagram that shows it through a notation view.
 * The element becomes the source, the diagram the target, and the kind is always
 * "diagramContentReference". It answers three marks: element and diagram are read back from the
 * relation ends, and the view kind comes from the subclass hook getKindName.
 */
package com.jalroria.mma.data.modelaccess.relation;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.util.TextUtil;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

public abstract class DiagramContent extends ReferenceBase implements Marked,
		ViewHolder {

	/**
	 * View that displays the element; it is exposed through getView and is not used in any mark
	 * answer.
	 */
	protected final View view;

	protected static SpecialMarkKind ELEMENT_MARK = new SpecialMarkKind(
			"Element", MarkType.ITEM, -110,
			"The element visible in diagrams.");

	protected static SpecialMarkKind DIAGRAM_MARK = new SpecialMarkKind(
			"Diagram", MarkType.ITEM, -109, "The diagram holding elements.");

	protected static SpecialMarkKind VIEW_KIND_MARK = new SpecialMarkKind(
			"View kind",
			MarkType.ITEM,
			-108,
			new StringBuilder("Kind of view that displays the element on the diagram.")
					.append(TextUtil.LINE_SEPARATOR).append("The variants are:")
					.append(TextUtil.LINE_SEPARATOR)
					.append("- Shape, a graphical shape.")
					.append(TextUtil.LINE_SEPARATOR)
					.append("- Label, a textual label normally within a shape compartment.")
					.append(TextUtil.LINE_SEPARATOR)
					.append("- Edge, a connection between two shapes.")
					.toString());

	public DiagramContent(Diagram diagram, EModelElement element, View view,
			String name) {
		// The element is passed as source and the diagram as target, so getSource and getTarget
		// return them in that order.
		super("diagramContentReference", element, diagram, name);
		this.view = view;
	}

	@Override
	public boolean accepts(MarkKind kind) {
		if (ELEMENT_MARK.equals(kind) || DIAGRAM_MARK.equals(kind)
				|| VIEW_KIND_MARK.equals(kind)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object getValue(MarkKind kind) {
		if (ELEMENT_MARK.equals(kind)) {
			return getSource();
		} else if (DIAGRAM_MARK.equals(kind)) {
			return getTarget();
		} else if (VIEW_KIND_MARK.equals(kind)) {
			// Only the view kind comes from the subclass; any mark not listed above yields null.
			return getKindName();
		} else {
			return null;
		}
	}

	protected abstract String getKindName();

	public View getView() {
		return view;
	}

	@Override
	abstract public Metaclass getModelItem();
}
