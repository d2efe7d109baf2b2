package com.jalroria.mma.data.metamodel.builder;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.uml2.uml.Classifier;

/**
 * Written from its callers (MetaModelBuilder): the metaclass built for each UML classifier of the
 * metamodel, as 003's data.uml.ClassifierKindMap. A class is looked up under the class it is
 * collapsed into (the builder's class hierarchy), interfaces and other classifiers under themselves.
 */
class ClassifierRegistry {

	private final Map metaClasses = new HashMap();
	private final MetaModelBuilder builder;

	ClassifierRegistry(MetaModelBuilder builder) {
		this.builder = builder;
	}

	void register(Classifier classifier, MetaClass metaClass) {
		metaClasses.put(classifier, metaClass);
	}

	/** Null when no metaclass was registered for the classifier. */
	MetaClass lookup(Classifier classifier) {
		if (classifier instanceof org.eclipse.uml2.uml.Class) {
			return (MetaClass) metaClasses.get(builder.umlIndex.getRoot((org.eclipse.uml2.uml.Class) classifier));
		}
		return (MetaClass) metaClasses.get(classifier);
	}
}
