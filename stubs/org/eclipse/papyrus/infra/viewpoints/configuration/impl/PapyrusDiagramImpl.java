/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.viewpoints.configuration.impl.PapyrusDiagramImpl), a host program that no
 * registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.viewpoints.configuration.impl;

import org.eclipse.papyrus.infra.viewpoints.configuration.PapyrusView;

/** A diagram kind of a Papyrus 2.0 viewpoint configuration. */
public class PapyrusDiagramImpl implements PapyrusView {
	private final String name;

	public PapyrusDiagramImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
