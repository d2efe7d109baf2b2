/*
 * Groups the model elements that one ActivationTracker has bound to a single Metaclass. The live
 * set is exposed through getElements, and removing an element also asks the owning tracker to
 * unbind it.
 */
package com.jalroria.mma.business.activation;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ActivationEntry {
	private final ActivationTracker activation;

	private final Metaclass kind;

	private final Set elements = new HashSet();

	ActivationEntry(ActivationTracker activation, Metaclass kind) {
		this.activation = activation;
		this.kind = kind;
	}

	ActivationTracker getActivation() {
		return activation;
	}

	void addElement(EModelElement element) {
		elements.add(element);
	}

	/**
	 * Removal has two sides: the local set drops the element, then the owning tracker's
	 * unbindElement runs, so callers need only this one call.
	 */
	void removeElement(EModelElement element) {
		elements.remove(element);
		activation.unbindElement(element);
	}

	public boolean containsElement(EModelElement element) {
		return elements.contains(element);
	}

	public Set getElements() {
		return elements;
	}

	Metaclass getKind() {
		return kind;
	}

	ItemKind getItemKind() {
		return kind.getItemKind();
	}

}
