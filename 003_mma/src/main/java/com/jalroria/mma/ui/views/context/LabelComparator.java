/*
 * Orders objects by a display label chosen by type: HasElement and HasKind names, EModelElement
 * display names, problem labels, the strings themselves, and toDisplayString for anything else.
 * ItemPanels sorts collection entries with it before listing them.
 */
package com.jalroria.mma.ui.views.context;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.HasElement;
import com.jalroria.mma.data.modelaccess.readonly.HasKind;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

class LabelComparator implements Comparator {
	/* @see java.util.Comparator#compare(java.lang.Object, java.lang.Object) */
	@Override
	public int compare(final Object o1, final Object o2) {
		final String first = labelOf(o1);
		final String second = labelOf(o2);
		// The first label must be non-null since compareTo is called on it, and the comparison is
		// case-sensitive, so "Zeta" sorts before "alpha".
		return first.compareTo(second);
	}
	
	private String labelOf(final Object object) {
		if (object instanceof HasElement) {
			return ((HasElement) object).getName();
		} else if (object instanceof HasKind) {
			return ((HasKind) object).getName();
		} else if (object instanceof EModelElement) {
			return ModelElementHelper.getDisplayName(
					(EModelElement) object);
		} else if (object instanceof Problem) {
			return ((Problem) object).getLabel();
		} else if (object instanceof String) {
			return (String) object;
		} else {
			return ModelElementAccess.toDisplayString(object);
		}
	}

};
