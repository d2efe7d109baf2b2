package com.jalroria.mma.data.uml.mapping;

import java.util.HashMap;
import java.util.Map;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.uml.MetaModelBuilder;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interface;

/**
 * Map of classifiers (classes and interfaces) to the respective loaded
 * metaitems. Classes are looked up by the classifier their owner resolves them
 * to.
 */
class ClassifierMap {
	/** My map of classifiers to items. */
	final Map map;

	/** My owner. */
	final MetaModelBuilder owner;

	/**
	 * Initializes me with my owner.
	 * 
	 * @param owner
	 *            my owner
	 */
	ClassifierMap(MetaModelBuilder owner) {
		this.owner = owner;
		this.map = new HashMap();
	}

	/**
	 * Puts the `value' item with the `key' classifier as its key.
	 * 
	 * @param key
	 *            a classifier as key
	 * @param value
	 *            an item as value
	 */
	public void put(Classifier key, Metaclass value) {
		map.put(key, value);
	}

	/**
	 * Retrieves the item known by a key. An interface or other classifier is
	 * looked up directly; a class is first resolved by the owner's class
	 * resolver and the result is looked up.
	 * 
	 * @param key
	 *            a classifier
	 * @return the mapped item, or <code>null</code> if none was found
	 */
	public Metaclass get(Classifier key) {
		Metaclass result;

		// Interfaces and other non-class classifiers are looked up exactly as given; only classes
		// go through the resolver.
		if (key instanceof Interface) {
			result = (Metaclass) map.get(key);
		} else if (key instanceof org.eclipse.uml2.uml.Class) {
			// Entries for classes are keyed by the class the resolver returns, so they must be put
			// under that resolved class; an entry put under the raw class is never found here.
			result = (Metaclass) map.get(owner.modelWrapper.getRootOrSelf((org.eclipse.uml2.uml.Class) key));
		} else {
			result = (Metaclass) map.get(key);
		}

		return result;
	}
}
