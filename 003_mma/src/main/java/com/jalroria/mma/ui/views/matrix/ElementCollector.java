/*
 * Gathers the links for one element into a hash set, so a link added twice is kept once;
 * getElements hands out that same live set rather than a copy.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

class ElementCollector {
	private Set elements;
	private final Traversal owner;

	ElementCollector(final Traversal collector) {
		owner = collector;
		elements = new HashSet();
	}

	void addElement(final EModelElement link) {
		elements.add(link);
	}

	Set getElements() {
		return elements;
	}
}
