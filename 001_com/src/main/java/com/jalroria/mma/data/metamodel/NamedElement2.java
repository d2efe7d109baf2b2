/*
 * Abstract base for named metamodel elements. It holds the name, description, linked Ecore element
 * and a set of Reference targets; subclasses supply getParent and may override the no-op validate.
 */
package com.jalroria.mma.data.metamodel;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public abstract class NamedElement2 {

	private EModelElement ecoreElement;
	private final Set targets = new HashSet();
	protected final String name;
	private final String description;

	NamedElement2(String name, String description) {
		this.description = description;
		this.name = name;
	}

	/**
	 * Gives empty strings instead of nulls, so getName and getDescription never return null for
	 * elements built this way.
	 */
	protected NamedElement2() {
		description = "";
		name = "";
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void addTarget(Reference target) {
		targets.add(target);
	}

	/**
	 * Returns the live set, so changes by callers affect this element.
	 */
	public Set getTargets() {
		return targets;
	}

	public void setEcoreElement(EModelElement ecoreElement) {
		this.ecoreElement = ecoreElement;
	}

	public EModelElement getEcoreElement() {
		return ecoreElement;
	}

	public abstract NamedElement2 getParent();

	public void validate() {
	}
}
