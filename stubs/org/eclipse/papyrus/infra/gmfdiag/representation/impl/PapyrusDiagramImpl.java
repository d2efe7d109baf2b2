/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.gmfdiag.representation.impl.PapyrusDiagramImpl), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.gmfdiag.representation.impl;

import org.eclipse.papyrus.infra.gmfdiag.representation.PapyrusDiagram;

/** A diagram kind as an architecture model defines it. */
public class PapyrusDiagramImpl implements PapyrusDiagram {
	private final String id;
	private final String name;
	private final String implementationId;
	private final Class<?> creationCommandClass;
	private final String icon;

	public PapyrusDiagramImpl(String id, String name, String implementationId, Class<?> creationCommandClass, String icon) {
		this.id = id;
		this.name = name;
		this.implementationId = implementationId;
		this.creationCommandClass = creationCommandClass;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImplementationID() {
		return implementationId;
	}

	public Object getCreationCommandClass() {
		return creationCommandClass;
	}

	public String getIcon() {
		return icon;
	}
}
