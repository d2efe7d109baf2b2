/*
 * Selection-based source that collects elements through a filter and caches the matrix built from
 * them. The walk is transitive only when the filter is a TransitionFilter. The separate transitive
 * flag is only what isValid reports. An accepted in-model selection moves the root, collects again
 * and rebuilds the matrix at once.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.context.ElementFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.emf.ecore.EModelElement;

class ElementMatrixJob extends SelectionMatrixJob {
	private Object label;
	private final boolean transitive;


	public ElementMatrixJob(EModelElement parent, ElementFilter filter, Object label, boolean transitive) {
		// The transitivity of the walk is derived from the filter's type, not taken from the
		// transitive argument.
		super(parent, filter, filter instanceof TransitionFilter);
		this.label = label;
		this.transitive = transitive;
	}

	@Override
	public Object getActivation() {
		return label;
	}

	@Override
	public String validateSelection(EModelElement object) {
		if (ModelHelper.isInModel(object)) {
			element = object;
			rebuild();
			// Calls the inherited builder directly, bypassing this class's cache check, so the
			// previous matrix is replaced.
			matrix = super.getMatrix();
			return null;
		}
		// A rejected selection keeps the current root, elements and matrix.
		ItemKind kind = ModelElementAccess.getItemKind(object);
		if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
			return "The selected item is not within an activation.";
		}
		return new StringBuilder("The selected ").append(kind.getLabel()).
				append(" is not within an activation.").toString();
	}

	@Override
	public boolean isValid() {
		return transitive;
	}

	@Override
	public MatrixModel getMatrix() {
		// The matrix is built once and reused until a new selection replaces it.
		if (matrix == null) {
			matrix = super.getMatrix();
		}
		return matrix;
	}
}
