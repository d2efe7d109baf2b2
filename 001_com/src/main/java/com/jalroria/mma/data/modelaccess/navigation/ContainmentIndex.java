/*
 * Scope index built once from a root element's related elements. It maps every element in each
 * child's redefinition chain to that child. It also keeps a set of the children plus the source
 * elements of any ElementRelation among them. isIncluded answers membership against that set, and
 * getContainerOrSelf and findContainer look up the owning child.
 */
package com.jalroria.mma.data.modelaccess.navigation;

import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.elements.ElementRelation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ContainmentIndex {

	/**
	 * Keys are chain entries and values are the child they came from. If two children share a
	 * chain entry, the child iterated last wins.
	 */
	private final Map owners = new HashMap();
	private final Set contained;
	private final EModelElement root;

	ContainmentIndex(final EModelElement element) {
		root = element;
		final Set result = ModelElementAccess.getRelatedElements(element, true);
		if (result != null) {
			for (final Iterator iterator = result.iterator(); iterator.hasNext();) {
				final EModelElement owner = (EModelElement) iterator.next();
				final List chain = TypeMarkWriter.collectRedefinedElements(owner);
				for (final Iterator iterator2 = chain.iterator(); iterator2.hasNext();) {
					final EModelElement definition = (EModelElement) iterator2.next();
					owners.put(definition, owner);
				}
			}
		}
		// Relations contribute their source elements as well
		contained = result;
		// Sources are gathered into a separate set and added afterwards, because adding to
		// contained while iterating over it would throw ConcurrentModificationException. The set
		// returned by getRelatedElements is itself extended in place.
		if (contained != null) {
			final Set sources = new HashSet();
			for (final Iterator iterator = contained.iterator(); iterator.hasNext();) {
				final EModelElement child = (EModelElement) iterator.next();
				if (child instanceof ElementRelation) {
					sources.add(((ElementRelation) child).getSourceElement());
				} else {
					sources.add(child);
				}
			}
			contained.addAll(sources);
		}
	}

	/**
	 * @return if element included into the scope
	 */
	boolean isIncluded(final EModelElement element) {
		// isUnrestricted returns false, so membership in contained decides the answer. When there
		// was no related set, nothing is included.
		if (isUnrestricted()) {
			return true;
		}
		if (contained != null && contained.contains(element)) {
			return true;
		}
		return false;
	}

	/**
	 * @return whether every element counts as included
	 */
	boolean isUnrestricted() {
		return false;
	}

	/**
	 * @return the indexed owner of the element, or the element itself if it has none
	 */
	EModelElement getContainerOrSelf(final EModelElement element) {
		final EModelElement result = (EModelElement) owners.get(element);
		if (result == null) {
			return element;
		} else {
			return result;
		}
	}

	EModelElement getRoot() {
		return root;
	}

	/**
	 * Unlike getContainerOrSelf, this returns null for an element that has no indexed owner.
	 */
	EModelElement findContainer(final EModelElement element) {
		return (EModelElement) owners.get(element);
	}

}
