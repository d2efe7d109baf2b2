/*
 * Table source whose columns are the mark kinds of one metaclass. Its rows come from related items
 * under a root, from existing instances reached through the selected metaclasses, or from a given
 * collection.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class RelatedElementsTable extends ElementSource {
	private final Metaclass element;

	RelatedElementsTable(EModelElement root, Metaclass metaclass) {
		elements = ModelHelper.findRelatedItems(root, metaclass);
		element = metaclass;
	}

	RelatedElementsTable(Set selectedElements) {
		// Columns follow the first selected metaclass; an empty set throws NoSuchElementException
		// here.
		element = (Metaclass) selectedElements.iterator().next();
		for (Iterator iter = selectedElements.iterator(); iter.hasNext();) {
			Metaclass selectedItem = (Metaclass) iter.next();
			// For each selected metaclass, every metaclass returned by getMetaclassesOf(false)
			// contributes all its existing instances, so instances reached twice are added twice
			// if the list allows it.
			for (Iterator iterator = selectedItem.getMetaclassesOf(false).iterator(); iterator.hasNext();) {
				Metaclass subterm = (Metaclass) iterator.next();
				Set instances = ActivationManager.getInstance().getElementsOfKind(subterm);
				elements.addAll(instances);
			}	
		}
	}

	RelatedElementsTable(final Collection selectedElements, Metaclass referrer) {
		this.elements.addAll(selectedElements);
		element = referrer;
	}


	@Override
	List getMarks() {
		return ModelUtils.getMarkKinds(element);
	}


	@Override
	void refreshElement(EModelElement oldElement) {
		// Rows are recomputed from the given element with the stored metaclass and replace the
		// current list rather than being added to it.
		this.elements = ModelHelper.findRelatedItems(oldElement, element);
	}
}
