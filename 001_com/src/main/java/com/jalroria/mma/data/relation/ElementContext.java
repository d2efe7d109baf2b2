/*
 * Holds a SimulationGenerator, an EModelElement and a MetaClass together in package-private final
 * fields, all set once by the constructor.
 */
package com.jalroria.mma.data.relation;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.emf.ecore.EModelElement;

class ElementContext {

	final EModelElement modelElement;

	final MetaClass classifier;

	final SimulationGenerator checker;

	ElementContext(SimulationGenerator checker, EModelElement modelElement,
			MetaClass classifier) {
		this.checker = checker;
		this.modelElement = modelElement;
		this.classifier = classifier;
	}

}
