/*
 * Table source listing classifiers found anywhere in the containment tree below a root element,
 * shown with parent, name and documentation columns.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ClassifierTable extends ElementSource {
	private final List marks = new ArrayList();

	ClassifierTable(EModelElement root, ItemKindCategory category) {
		collectClassifiers(root, category, elements);
		// Columns are added in display order: parent, name, documentation.
		marks.add(MarkKind.PARENT);
		marks.add(UmlMarkRegistry.nameProperty);
		marks.add(UmlMarkRegistry.documentationProperty);
	}

	// Recursively follow containment hierarchy to collect classifiers
	private void collectClassifiers(EModelElement container, ItemKindCategory category,
			List accumulator) {
		// Every related element is recursed into whether or not it was added, so classifiers
		// nested inside non-classifiers are still collected. The category argument only has to be
		// non-null, since the comparison is always against CLASSIFIER.
		for (EModelElement subelement : (Set<EModelElement>) ModelElementAccess.getRelatedElements(container, false)) {
			if (category != null
					&& ItemKindCategory.CLASSIFIER.equals(ModelElementAccess.getItemKind(subelement)
							.getCategory()))
				accumulator.add(subelement);
			if (subelement != null)
				collectClassifiers(subelement, category, accumulator);
		}
	}


	@Override
	List getMarks() {
		return marks;
	}


	/**
	 * Rows are collected once in the constructor and are not rebuilt here.
	 */
	@Override
	void refreshElement(EModelElement oldElement) {
		// Nothing to do
	}
}
