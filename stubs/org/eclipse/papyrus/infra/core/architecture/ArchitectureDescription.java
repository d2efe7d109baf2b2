/*
 * Stand-in for Papyrus (org.eclipse.papyrus.infra.core.architecture.ArchitectureDescription), a
 * host program that no registry serves: the members this project calls.
 */
package org.eclipse.papyrus.infra.core.architecture;

/** The architecture context (and viewpoints) that a model was made in. */
public class ArchitectureDescription {
	private final String contextId;

	public ArchitectureDescription(String contextId) {
		this.contextId = contextId;
	}

	public String getContextId() {
		return contextId;
	}
}
