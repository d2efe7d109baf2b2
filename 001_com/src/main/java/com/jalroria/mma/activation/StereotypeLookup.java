package com.jalroria.mma.activation;

import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Written from its callers (StereotypeCache): per metaclass, maps stereotype names to the
 * stereotypes resolved in an editing domain's profiles (003's business.rules.StereotypeCache).
 */
class StereotypeLookup {

	private final Map stereotypesByMetaClass = new HashMap();

	Stereotype findStereotype(MetaClass metaClass, TransactionalEditingDomain editingDomain, String name) {
		Map stereotypes = (Map) stereotypesByMetaClass.get(metaClass);
		if (stereotypes == null) {
			stereotypes = new HashMap();
			stereotypesByMetaClass.put(metaClass, stereotypes);
		}
		Stereotype stereotype = (Stereotype) stereotypes.get(name);
		// An unresolved name is resolved again on the next lookup.
		if (stereotype == null) {
			stereotype = ModelElementHelper.resolveStereotype(editingDomain, name);
			stereotypes.put(name, stereotype);
		}
		return stereotype;
	}

	void invalidate(MetaClass metaClass) {
		stereotypesByMetaClass.remove(metaClass);
	}

	boolean isEmpty() {
		return stereotypesByMetaClass.isEmpty();
	}
}
